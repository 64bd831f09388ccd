/*
 * Copies a user-picked image into app-private storage on the IO dispatcher and saves its path in
 * SettingsStore. It then passes the path to the caller and sets the two status states to success
 * or failure.
 */
package com.github.symerio.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.github.symerio.R
import com.github.symerio.data.SettingsStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pickBackgroundImage(
    appContext: Context,
    onBackgroundPathChange: (String) -> Unit,
    context: Context,
    uri: Uri,
    statusIsError: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
) {
    // Any Throwable from copying, storing or the callback is caught and becomes the failure
    // status.
    runCatching {
        // The file name is fixed, so each new pick overwrites the previous background.
        val target = File(appContext.filesDir, "custom_bg.png")
        withContext(Dispatchers.IO) { copyImageToFile(appContext, uri, target) }
        SettingsStore.writeBackgroundPath(appContext, target.absolutePath)
        // The callback runs only after the path has been saved.
        onBackgroundPathChange(target.absolutePath)
        setStatusIsError(statusIsError, false)
        setStatusMessage(statusMessage, context.getString(R.string.bg_picked_ok))
    }.onFailure {
        setStatusIsError(statusIsError, true)
        setStatusMessage(statusMessage, context.getString(R.string.bg_pick_failed))
    }
}
