/*
 * Maps a list index to its item's key; out-of-range indexes throw.
 */
package com.github.symerio.ui.screens

class KeyAt<T : Any>(
    private val keyForItem: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = keyForItem(items[index])
}
