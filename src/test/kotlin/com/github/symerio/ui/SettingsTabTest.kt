/*
 * Drives the Settings tab of MainActivity. It covers backup export and restore through the
 * document picker, stopping a running write, the run-log viewer, the about row, and the update
 * check against a local release server. File pickers are answered through Robolectric's shadow of
 * the activity, with streams registered on the content resolver for the chosen URIs. LogStore and
 * OperationState are shared singletons and are reset around every test. The update source is
 * pointed at the server through a system property that tearDown clears.
 */
package com.github.symerio.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.github.symerio.MainActivity
import com.github.symerio.manager.AppUpdateManager
import com.github.symerio.manager.BackupManager
import com.github.symerio.manager.BackupManager.SlotConfig
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.manager.LogStore
import com.github.symerio.manager.OperationState
import com.github.symerio.stubs.PhoneRule
import com.github.symerio.stubs.PhoneStandIns
import com.github.symerio.stubs.ReleaseServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream

// Tall enough that the status banner covers no row.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {
    @get:Rule(order = 0) val phone = PhoneRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A local release server whose version, delays and failures the tests change; it is closed
     * after each test.
     */
    private val server = ReleaseServerStandIn()
    private val resolver get() = compose.activity.applicationContext.contentResolver

    @Before fun setUp() {
        LogStore.clear()
        OperationState.reset()
        // Every test begins on the Settings tab.
        compose.onNodeWithText("Settings").performClick()
    }

    @After fun tearDown() {
        server.close()
        System.clearProperty(AppUpdateManager.SOURCE_PROPERTY)
        LogStore.clear()
        OperationState.reset()
    }

    /**
     * Scrolls before clicking because Settings rows can sit below the visible area.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun waitFor(text: String, ms: Long = 5000, substring: Boolean = false) =
        compose.waitUntil(ms) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Answers the picker the screen started with [uri]; returns the picker's intent. */
    private fun pick(uri: Uri): Intent {
        // Takes the most recent activity started for a result, which is the picker launched by the
        // last tap.
        val started = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        return started.intent
    }

    private fun restore(name: String, json: String) {
        val uri = Uri.parse("content://files/$name")
        // The resolver hands this JSON to the restore as the file's contents.
        shadowOf(resolver).registerInputStream(uri, json.byteInputStream())
        tap("Restore backup")
        pick(uri)
    }

    @Test fun exportWritesTheSimsConfigs() {
        CarrierConfigManager.setCarrierConfig(compose.activity, 3, "JP", "Docomo")
        val out = ByteArrayOutputStream()
        val uri = Uri.parse("content://files/backup.json")
        shadowOf(resolver).registerOutputStream(uri, out)
        tap("Export backup")
        // The suggested file name is krfr_backup_, then digits, then .json.
        assertTrue(pick(uri).getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("krfr_backup_\\d+\\.json")))
        waitFor("Backup exported")
        // subId 3 is slot 1. Slot 2 has no override and is exported with empty strings rather than
        // left out.
        assertEquals(listOf(SlotConfig(1, "JP", "Docomo"), SlotConfig(2, "", "")), BackupManager.parseJson(out.toString()))
    }

    @Test fun restoreAppliesEachSlotAndRefusesAForeignFile() {
        restore("a.json", """{"app":"krfr","slots":[{"slot":1,"countryCode":"jp","carrierName":"Docomo"},{"slot":2}]}""")
        // The lower-case jp comes back as JP, and slot 2, with no values, still counts towards the
        // two applied slots.
        waitFor("Backup restored, 2 slot(s) applied")
        assertEquals(mapOf("国家码" to "JP", "运营商名称" to "Docomo"), CarrierConfigManager.getSimCards(compose.activity)[0].currentConfig)

        restore("b.json", """{"app":"other","slots":[{"slot":1,"countryCode":"US"}]}""")
        // A file whose app field is not krfr is refused with the failure message instead of being
        // applied.
        waitFor("Restore failed: 不是 krfr 的备份文件")
    }

    @Test fun forceStopEndsTheRunningWrite() {
        tap("Force stop task")
        // With nothing running, the stop only reports that there is no task.
        waitFor("No running task")
        // Each write waits up to 2 s for its override to show; the stop cuts SIM1's wait short, SIM2's runs out.
        PhoneStandIns.applyDelayMs = 60_000
        restore("a.json", """{"app":"krfr","slots":[{"slot":1,"countryCode":"JP"},{"slot":2,"countryCode":"GB"}]}""")
        // Waits until SIM1's write has begun, so the stop finds a running operation.
        compose.waitUntil(5000) { LogStore.snapshot().any { it.message.startsWith("Set config subId=3") } }
        tap("Force stop task")
        waitFor("Running operation stopped")
        waitFor("Backup restored, 1 slot(s) applied")
    }

    @Test fun runLogsListCopyExportAndClear() {
        LogStore.w("disk low")
        LogStore.e("boom")
        tap("Run logs")
        // Entries are listed with their level in brackets before the message.
        waitFor("[E] boom", 1000, substring = true)
        compose.onNodeWithText("Copy").performClick()
        val clip = compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertTrue(clip.contains("[W] disk low") && clip.contains("[E] boom"))

        val out = ByteArrayOutputStream()
        shadowOf(resolver).registerOutputStream(Uri.parse("content://files/logs.txt"), out)
        compose.onNodeWithText("Export").performClick()
        assertTrue(pick(Uri.parse("content://files/logs.txt")).getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("krfr_logs_\\d+\\.txt")))
        // Polls because the export writes in the background after the picker answers.
        compose.waitUntil(5000) { out.toString().contains("[E] boom") }

        compose.onNodeWithText("Clear").performClick()
        waitFor("No logs yet")
    }

    @Test fun aFailedLogExportIsShownAndLogged() {
        // A stream that throws on its first byte, so the export fails with this message.
        val broken = object : OutputStream() { override fun write(b: Int) = throw IOException("disk full") }
        shadowOf(resolver).registerOutputStream(Uri.parse("content://files/logs.txt"), broken)
        tap("Run logs")
        compose.onNodeWithText("Export").performClick()
        pick(Uri.parse("content://files/logs.txt"))
        waitFor("Export failed: disk full")
        // The failure is also logged at level E with the exception's message.
        assertTrue(LogStore.snapshot().any { it.level == "E" && it.message == "Log export failed: disk full" })
    }

    @Test fun aboutOpensTheAboutDialog() {
        // The row showing the version opens the about dialog.
        tap("Current version 1.1.0")
        waitFor("About krfr")
    }

    private fun checkForUpdate() {
        // Points AppUpdateManager at the local server for this test only; tearDown clears the
        // property.
        System.setProperty(AppUpdateManager.SOURCE_PROPERTY, server.releaseUrl)
        tap("Check for update")
    }

    private fun dialog(): AlertDialog {
        // Idles the main looper on each poll so a dialog posted from background work gets shown.
        compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun message(d: AlertDialog) = shadowOf(d).message.toString()

    private fun waitForMessage(d: AlertDialog, text: String) =
        compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); message(d) == text }

    private fun AlertDialog.click(which: Int) = getButton(which).performClick()

    @Test fun aNewerReleaseIsDownloadedAndOfferedToTheInstaller() {
        checkForUpdate()
        val d = dialog()
        assertEquals("Update available", shadowOf(d).title.toString())
        // The message shows the installed version, the release's tag and its notes, in that order.
        assertEquals("From 1.1.0\nTo v9.9.9\n\nStand-in release", message(d))
        d.click(DialogInterface.BUTTON_POSITIVE)
        waitForMessage(d, "The package is ready to install")
        // The positive button downloads the whole 256 KiB package into the cache's updates folder.
        assertEquals(256 * 1024L, File(compose.activity.cacheDir, "updates/update.apk").length())

        // Pressed again, the same button starts the installer with a URI under the app's
        // fileprovider authority.
        d.click(DialogInterface.BUTTON_POSITIVE)
        val install = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.github.symerio.fileprovider", install.data!!.authority)
    }

    @Test fun theDownloadCanBeCancelledAndRetriedAfterAFailure() {
        // Slows each chunk so the download is still running when cancel is pressed.
        server.chunkDelayMs = 100
        checkForUpdate()
        val d = dialog()
        d.click(DialogInterface.BUTTON_POSITIVE)
        d.click(DialogInterface.BUTTON_NEGATIVE)
        waitForMessage(d, "Update cancelled")
        // After a cancel, the positive button is relabelled Retry.
        assertEquals("Retry", d.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())

        server.packageMissing = true
        d.click(DialogInterface.BUTTON_POSITIVE)
        // A missing package fails with its HTTP status and again offers Retry.
        waitForMessage(d, "Download failed: HTTP 404")
        assertEquals("Retry", d.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }

    @Test fun theSameVersionIsLatestAndANetworkFailureIsReported() {
        // A tag of v1.1.0 against installed 1.1.0 counts as latest, so the v prefix does not make
        // it newer.
        server.version = "v1.1.0"
        checkForUpdate()
        waitFor("You are on the latest version")

        server.close()
        // The row now reads as latest. Tapping it checks again, and with the server closed the
        // error shows inline.
        tap("You are on the latest version")
        waitFor("Update check failed:", substring = true)
        // A failed check opens no dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }
}
