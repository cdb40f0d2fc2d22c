/*
 * Turns a consent sentence into tappable text. Each occurrence of the bracketed user-agreement and
 * privacy-policy titles opens its page in WebViewActivity. setUserAgreementText builds these spans
 * through highlightSpan, then installs LinkMovementMethod so taps reach them.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.gallalor.common.utils.AppUrlUtil
import com.gallalor.common.webview.WebViewActivity

object TextLinkHelper {


    /**
     * Adds app parameters to the agreement address, then passes it to WebViewActivity through
     * extras, along with a title, the "Login" task and a hidden close button.
     */
    private fun showUserAgreement(activity: Activity) {
        if (isActivityGone(activity)) {
            return
        }
        val url = AppUrlUtil.appendAppParams("http://cdn.app.example/static/qidongxieyi/index.html#/?type=1")
        val intent = Intent(activity, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("Url", url)
        bundle.putString("Title", "用户协议")
        bundle.putString("Task", "Login")
        bundle.putBoolean("isShowClose", false)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * Matches the agreement opener except for the type query value and the title.
     */
    private fun showPrivacyPolicy(activity: Activity) {
        if (isActivityGone(activity)) {
            return
        }
        val url = AppUrlUtil.appendAppParams("http://cdn.app.example/static/qidongxieyi/index.html#/?type=3")
        val intent = Intent(activity, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("Url", url)
        bundle.putString("Title", "隐私政策")
        bundle.putString("Task", "Login")
        bundle.putBoolean("isShowClose", false)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }


    /**
     * Openers return early when this is true instead of starting WebViewActivity.
     */
    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }


    /**
     * Searches case-sensitively from the end of the previous hit, so hits never overlap. Each hit
     * gets a new wrapper that delegates to the shared span, because setting the same span object
     * again would move it rather than add a second range. Example: in "x《用户协议》y《用户协议》", the
     * 6-character title is found at 1, then at 8.
     */
    private fun highlightSpan(s: String, builder: SpannableStringBuilder, span: ClickableSpan) {
        val original: String = builder.toString()
        val length: Int = original.length
        var end = 0
        var index: Int
        do {
            index = original.indexOf(s, end, false)
            end = index + s.length
            if (index != -1) {
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        span.onClick(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        span.updateDrawState(ds)
                    }
                }, index, index + s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } while (end < length && index != -1)
    }

    /**
     * Both spans recolor their text and drop the underline. Without the movement method, taps
     * would not reach the clickable spans.
     */
    fun setUserAgreementText(mActivity: Activity, textView:TextView, userAgreementContent:String) {
        val str = SpannableStringBuilder()
        str.append(userAgreementContent)
        var spanAgreement: ClickableSpan? = null
        var spanPolicy: ClickableSpan? = null
        spanAgreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showUserAgreement(mActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FCD38E")
                ds.isUnderlineText = false
            }
        }
        spanPolicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showPrivacyPolicy(mActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FCD38E")
                ds.isUnderlineText = false
            }
        }
        // No link is made unless a title appears verbatim, brackets included.
        val strAgreement = "《用户协议》"
        val strPolicy = "《隐私政策》"
        highlightSpan(strAgreement, str, spanAgreement)
        highlightSpan(strPolicy, str, spanPolicy)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = str
    }

}
