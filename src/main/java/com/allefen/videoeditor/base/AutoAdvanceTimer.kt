/*
 * Counts down one second once started, then calls onDelayElapsed(true) on the given show.
 */
package com.allefen.videoeditor.base

import android.os.CountDownTimer

class AutoAdvanceTimer(private val show: BaseSlideShow) : CountDownTimer(1_000L, 1_000L) {


    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        show.onDelayElapsed(true)
    }
}
