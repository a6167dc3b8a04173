/*
 * An (Int) -> Unit callback that ignores every value passed to it.
 */
package com.allefen.videoeditor.base

internal object IntCallbackNoOp: (Int) -> Unit {
    override fun invoke(value: Int) {
        accept(value)
    }

    private fun accept(value: Int) {}
}
