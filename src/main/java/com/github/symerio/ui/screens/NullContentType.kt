package com.github.symerio.ui.screens

// Default content type: no item declares one.
internal object NullContentType : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
