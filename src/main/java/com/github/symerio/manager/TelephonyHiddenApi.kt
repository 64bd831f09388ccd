package com.github.symerio.manager

import java.lang.reflect.InvocationTargetException

internal fun Throwable.unwrapCarrierConfigCause(): Throwable {
    var result = this
    // Peels nested reflection wrappers until the first non-InvocationTargetException; a wrapper
    // with a null cause is returned as is rather than lost.
    while (result is InvocationTargetException) {
        val underlying = result.cause ?: break
        result = underlying
    }
    return result
}
