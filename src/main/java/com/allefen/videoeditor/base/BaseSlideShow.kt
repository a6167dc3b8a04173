/*
 * Subclasses implement onDelayElapsed; BaseActivity's four setup steps still apply.
 */
package com.allefen.videoeditor.base

/**
 * The base of the slideshow screens; AutoAdvanceTimer tells them when its delay is over.
 */
abstract class BaseSlideShow : BaseActivity() {

    abstract fun onDelayElapsed(isElapsed: Boolean)
}
