/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.github.symerio.ui.screens

internal object LogEntryContentType : kotlin.jvm.functions.Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
