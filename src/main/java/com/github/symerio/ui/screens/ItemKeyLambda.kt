/*
 * Turns a per-item key function into an index-based lookup over a list.
 */
package com.github.symerio.ui.screens

internal class ItemKeyLambda(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
