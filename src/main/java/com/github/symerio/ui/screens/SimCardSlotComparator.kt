/*
 * Compares SIM cards by slot alone, ascending, ignoring every other field.
 */
package com.github.symerio.ui.screens

import com.github.symerio.model.SimCardInfo

/**
 * Orders SIM cards by slot.
 */
class SimCardSlotComparator : Comparator<SimCardInfo> {
    override fun compare(a: SimCardInfo, b: SimCardInfo): Int {
        // compareValues ranks a null slot before any non-null one.
        return compareValues(a.slot, b.slot)
    }
}
