/*
 * Turns a per-item content-type function into an index-based lookup over the preset list.
 */
package com.github.symerio.ui.screens

import com.github.symerio.data.QuickPresets

class LazyItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<QuickPresets.QuickPreset>,
) : (Int) -> Any? {
    /**
     * An index outside items throws from the list access.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
