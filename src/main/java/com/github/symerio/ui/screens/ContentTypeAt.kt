/*
 * Maps a list index to its item's content type; out-of-range indexes throw.
 */
package com.github.symerio.ui.screens

class ContentTypeAt<T : Any>(
    private val contentTypeForItem: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentTypeForItem(items[index])
}
