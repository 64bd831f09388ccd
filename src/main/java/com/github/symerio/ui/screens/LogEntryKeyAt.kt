/*
 * Turns an item-based key function into an index-based one by applying key to items[index].
 */
package com.github.symerio.ui.screens

internal class LogEntryKeyAt(
    private val key: kotlin.jvm.functions.Function1<Any, Any>,
    private val items: List<com.github.symerio.manager.LogStore.Entry>
) : kotlin.jvm.functions.Function1<Int, Any?> {
    /**
     * An out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
