package com.github.symerio.ui.screens

/**
 * Forwards the picked URI and all captured state to onRestorePicked unchanged. The URI may be null
 * and is not checked here.
 */
internal class SettingsScreenExternalLambda4(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val isBusy: androidx.compose.runtime.MutableState<Boolean>,
    private val context: android.content.Context,
    private val otherContext: android.content.Context,
    private val secondState: androidx.compose.runtime.MutableState<*>,
    private val thirdState: androidx.compose.runtime.MutableState<*>
) : kotlin.jvm.functions.Function1<android.net.Uri?, Any?> {
    override fun invoke(uri: android.net.Uri?): Any? = com.github.symerio.ui.screens.onRestorePicked(scope, isBusy, context, otherContext, secondState, thirdState, uri)
}
