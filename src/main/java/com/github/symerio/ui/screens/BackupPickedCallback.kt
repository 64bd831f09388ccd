/*
 * Wraps onBackupPicked as a one-argument function object that captures the coroutine scope, busy
 * flag, both contexts and status states it needs.
 */
package com.github.symerio.ui.screens

internal class BackupPickedCallback(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val isBusy: androidx.compose.runtime.MutableState<Boolean>,
    private val appContext: android.content.Context,
    private val context: android.content.Context,
    private val statusIsError: androidx.compose.runtime.MutableState<*>,
    private val statusMessage: androidx.compose.runtime.MutableState<*>
) : kotlin.jvm.functions.Function1<android.net.Uri?, Any?> {
    /**
     * Passes the captured values and the picked uri, which may be null, to onBackupPicked
     * unchanged and returns its result.
     */
    override fun invoke(uri: android.net.Uri?): Any? = onBackupPicked(scope, isBusy, appContext, context, statusIsError, statusMessage, uri)
}
