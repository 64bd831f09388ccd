/*
 * Turns a per-item key function into an index-based one by looking up the preset at that index.
 */
package com.github.symerio.ui.screens

import com.github.symerio.data.QuickPresets

class LazyItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<QuickPresets.QuickPreset>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
