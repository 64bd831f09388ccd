/*
 * Robolectric tests for AppUpdateManager: version comparison, release JSON parsing, and the error
 * raised when no release source is set.
 */
package com.github.symerio.manager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUpdateManagerTest {
    @Test fun versionsCompareAsDottedNumbers() {
        // A leading v is ignored and parts compare as numbers, so 10 beats 9.
        assertTrue(AppUpdateManager.isNewerVersion("v1.10.0", "1.9.9"))
        // An extra non-zero part counts as newer, but an extra trailing zero does not, so 1.1 and
        // 1.1.0 are equal.
        assertTrue(AppUpdateManager.isNewerVersion("1.1.1", "1.1"))
        assertFalse(AppUpdateManager.isNewerVersion("v1.1.0", "1.1.0"))
        assertFalse(AppUpdateManager.isNewerVersion("1.1", "1.1.0"))
        assertFalse(AppUpdateManager.isNewerVersion("1.0.9", "1.1.0"))
    }

    @Test fun releaseTakesTagBodyAndFirstApkAsset() {
        // The first asset whose name ends in .apk is taken, ignoring case, so x.APK beats y.apk.
        // The body is trimmed.
        val rel = AppUpdateManager.parseRelease(
            """{"tag_name":"v2.0.0","body":" Notes ","assets":[{"name":"a.txt","browser_download_url":"u0"},
               {"name":"x.APK","browser_download_url":"u1"},{"name":"y.apk","browser_download_url":"u2"}]}"""
        )
        assertEquals(AppUpdateManager.Release("v2.0.0", "Notes", "u1"), rel)
        // A release without a body gives null notes.
        assertNull(AppUpdateManager.parseRelease("""{"tag_name":"v2","assets":[{"name":"a.apk","browser_download_url":"u"}]}""").notes)
        val noApk = assertThrows(IllegalArgumentException::class.java) {
            AppUpdateManager.parseRelease("""{"tag_name":"v2","assets":[{"name":"a.zip","browser_download_url":"u"}]}""")
        }
        assertEquals("the release has no .apk package", noApk.message)
    }

    @Test fun withoutASourceTheCheckFailsWithItsReason() {
        // Clearing the system property removes the source, and the fetch then fails with a message
        // that names the property.
        System.clearProperty(AppUpdateManager.SOURCE_PROPERTY)
        val e = assertThrows(IllegalStateException::class.java) { AppUpdateManager.fetchLatestRelease() }
        assertEquals("no release source set (krfr.release.url)", e.message)
    }
}
