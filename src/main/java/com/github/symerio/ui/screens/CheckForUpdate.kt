/*
 * Fetches the latest release off the main thread and compares it with the running version. A newer
 * release opens the update dialog; otherwise a status message is set. The checking flag is cleared
 * on every exit.
 */
package com.github.symerio.ui.screens

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import com.github.symerio.R
import com.github.symerio.manager.AppUpdateManager
import com.github.symerio.manager.AppUpdateManager.fetchLatestRelease
import com.github.symerio.ui.HongguoStyleUpdateDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkForUpdate(
    currentVersion: String,
    context: Context,
    updateMessage: MutableState<String?>,
    isCheckingUpdate: MutableState<Boolean>
) {
    try {
        val rel = withContext(Dispatchers.IO) { fetchLatestRelease() }
        if (AppUpdateManager.isNewerVersion(rel.version, currentVersion)) {
            // Clears any earlier message so that only the dialog or the fallback text below shows.
            updateMessage.value = null
            val activity = context as? Activity
            // The dialog needs a live Activity, so a non-Activity or finishing context gets a text
            // message instead.
            if (activity == null || activity.isFinishing) {
                updateMessage.value = context.getString(R.string.cannot_show_update)
                return
            }
            HongguoStyleUpdateDialog.show(activity, currentVersion, rel)
        } else {
            updateMessage.value = context.getString(R.string.already_latest)
        }
    } catch (e: Exception) {
        // Uses the network-error text when the exception has no message, and cuts the result to
        // 120 characters.
        updateMessage.value = context.getString(R.string.update_check_failed, e.message ?: context.getString(R.string.network_error)).take(120)
    } finally {
        // Also runs after the early return above.
        isCheckingUpdate.value = false
    }
}
