package com.github.symerio.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope

// Zero-argument callback of the config screen; forwards the captured state to the screen's handler.
class ConfigScreenAction(
    val scope: CoroutineScope,
    val firstState: MutableState<*>,
    val context: Context,
    val stateMap: SnapshotStateMap<*, *>,
    val secondState: MutableState<*>,
    val otherContext: Context,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
    val fifthState: MutableState<*>,
    val sixthState: MutableState<*>,
    val seventhState: MutableState<*>,
    val eighthState: MutableState<*>,
    val ninthState: MutableState<*>,
    val tenthState: MutableState<*>,
    val eleventhState: MutableState<*>
) : () -> Any? {

    /**
     * Arguments must keep the order of runConfigScreenAction's parameters. Its two Context values
     * and eleven states all have loose types, so a swap would still compile. Its result is returned
     * unchanged.
     */
    override fun invoke(): Any? {
        return runConfigScreenAction(scope, firstState, context, stateMap, secondState, otherContext, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState, eleventhState)
    }
}
