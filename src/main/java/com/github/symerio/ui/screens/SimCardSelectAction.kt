package com.github.symerio.ui.screens

import com.github.symerio.model.SimCardInfo

// Selects the SIM card and closes the selector sheet.
internal class SimCardSelectAction(
    private val onSimCardSelected: (SimCardInfo) -> Unit,
    private val simCard: SimCardInfo,
    private val onExpandedChange: (Boolean) -> Unit
) : () -> Unit {
    /**
     * Reports the selection first, then closes the sheet, so the callback runs while it is still
     * open.
     */
    override fun invoke() {
        onSimCardSelected(simCard)
        onExpandedChange(false)
    }
}
