package com.github.symerio.ui.screens

import com.github.symerio.model.SimCardInfo

/**
 * Casts both items to SimCardInfo, so any other element type throws; orders by slot.
 */
class SimCardSlotComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as SimCardInfo).slot, (b as SimCardInfo).slot)
    }
}
