/*
 * Counts down in one-second steps. The view's text at construction is saved so that onFinish can
 * put it back.
 */
package com.gallalor.verify.yidun

import android.os.CountDownTimer
import android.widget.TextView

/** 发送验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复。 */
class CodeTimer(private val view: TextView, seconds: Int) : CountDownTimer(seconds * 1000L, 1000L) {

    private val idleText = view.text

    override fun onTick(millisUntilFinished: Long) {
        view.isEnabled = false
        // Rounds up, so any fraction of a second counts as a whole one: 4,200 ms left shows "5s".
        view.text = "${(millisUntilFinished + 999) / 1000}s"
    }

    override fun onFinish() {
        view.isEnabled = true
        view.text = idleText
    }
}
