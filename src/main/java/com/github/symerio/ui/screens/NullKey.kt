/*
 * Ignores its argument and returns null for every item, null included.
 */
package com.github.symerio.ui.screens

object NullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
