package com.github.symerio.ui.screens

import androidx.compose.runtime.MutableState

/** The status banner's two states, set by the personalize actions. */
internal fun setStatusIsError(state: MutableState<Boolean>, isError: Boolean) {
    state.value = isError
}

internal fun setStatusMessage(state: MutableState<String?>, message: String) {
    state.value = message
}
