/*
 * Adapts a per-item content-type function into an index-based lookup over a list.
 */
package com.github.symerio.ui.screens

internal class ItemContentTypeLambda(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
