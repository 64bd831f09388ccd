package com.github.symerio.ui.screens

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import com.github.symerio.MainActivity
import com.github.symerio.manager.AppUpdateManager
import com.github.symerio.stubs.ReleaseServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val server = ReleaseServerStandIn()

    @After fun tearDown() {
        server.close()
        System.clearProperty(AppUpdateManager.SOURCE_PROPERTY)
    }

    private fun checkForUpdate(releaseUrl: String) {
        System.setProperty(AppUpdateManager.SOURCE_PROPERTY, releaseUrl)
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Check for update").performScrollTo().performClick()
    }

    private fun dialog(): AlertDialog {
        compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun message(d: AlertDialog) = shadowOf(d).message.toString()

    private fun waitForMessage(d: AlertDialog, text: String) {
        compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); message(d) == text }
    }

    @Test fun newerReleaseIsDownloadedAndOfferedToTheInstaller() {
        checkForUpdate(server.releaseUrl)
        val d = dialog()
        assertEquals("Update available", shadowOf(d).title.toString())
        assertEquals("From 1.1.0\nTo v9.9.9\n\nStand-in release", message(d))
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForMessage(d, "The package is ready to install")
        val apk = File(compose.activity.cacheDir, "updates/update.apk")
        assertEquals(256 * 1024L, apk.length())

        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val install = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.github.symerio.fileprovider", install.data!!.authority)
    }

    @Test fun downloadCanBeCancelledAndRetriedAfterAFailure() {
        server.chunkDelayMs = 100
        checkForUpdate(server.releaseUrl)
        val d = dialog()
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitForMessage(d, "Update cancelled")
        assertEquals("Retry", d.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())

        server.packageMissing = true
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForMessage(d, "Download failed: HTTP 404")
        assertEquals("Retry", d.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }

    @Test fun sameVersionIsLatestAndANetworkFailureIsReported() {
        server.version = "v1.1.0"
        checkForUpdate(server.releaseUrl)
        compose.waitUntil(5000) { compose.onAllNodesWithText("You are on the latest version").fetchSemanticsNodes().isNotEmpty() }

        server.close()
        compose.onNodeWithText("You are on the latest version").performScrollTo().performClick()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Update check failed:", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null)
    }
}
