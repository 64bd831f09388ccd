package com.github.symerio.ui.screens

// Default content type for lazy list items: every item reports null
object NullLazyItemLambda : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
