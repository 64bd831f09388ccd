/*
 * Turns a per-item content-type function into an index-based lookup.
 */
package com.github.symerio.ui.screens

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
