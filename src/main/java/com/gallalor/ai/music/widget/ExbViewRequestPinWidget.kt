/*
 * A headless fragment asks ExbWidgetUtils to pin a home-screen widget of a given type and reports
 * the outcome through a callback. The Builder creates the fragment, gives it the type and a
 * wrapping callback, and adds it to the activity by tag. Attaching the fragment is what starts the
 * request. When the result arrives, the wrapper unregisters the request id, removes the fragment
 * if the activity is still alive, and invokes the caller's callback at most once.
 */
package com.gallalor.ai.music.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class ExbViewRequestPinWidget : Fragment() {
    /**
     * Set in onAttach from the host context; the cast fails if the host is not an
     * AppCompatActivity.
     */
    lateinit var mActivity: AppCompatActivity
    /**
     * Stays -1 until ExbWidgetUtils returns an id; the Builder's wrapper later passes it to
     * removeCallback.
     */
    private var requestId: Int = -1
    /**
     * Stops a second request if onAttach runs again on the same instance.
     */
    private var requestStarted = false
    /**
     * A no-op by default; the Builder replaces it before the fragment is added.
     */
    private var resultCallback: (Boolean) -> Unit = {}

    /**
     * 这个类型是小组件类型
     */
    private var widgetType: String = ""

    /**
     * 上报结果
     */
    private fun notifyResult(isAdded: Boolean) {
        resultCallback.invoke(isAdded)
    }

    /**
     * 执行发起请求的事情
     */
    private fun startRequest() {
        if (requestStarted) {
            return
        }
        requestStarted = true
        // The returned id is kept so the result wrapper can unregister this callback afterwards.
        requestId =
            ExbWidgetUtils.requestPinAppWidget(mActivity, widgetType) {
                notifyResult(it)
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AppCompatActivity
        // The request starts at attach time, so adding the fragment is enough to trigger it.
        startRequest()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // An empty container, because the fragment shows nothing of its own.
        val contentView = FrameLayout(inflater.context)
        return contentView
    }


    class Builder {
        /**
         * Held until the result arrives, then cleared so a repeated result does not remove or
         * unregister again.
         */
        private var widget: ExbViewRequestPinWidget? = null

        private lateinit var type: String

        private fun removeFragment(activity: AppCompatActivity, fragment: Fragment) {
            val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(fragment)
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            fragmentTransaction.commitAllowingStateLoss()
        }

        private fun addFragment(
            activity: AppCompatActivity,
            fragment: Fragment,
            tag: String
        ): Boolean {
            // Any failure while committing is swallowed and reported as false.
            try {
                val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                fragmentTransaction.add(fragment, tag)
                fragmentTransaction.commitAllowingStateLoss()
                return true
            } catch (e: Throwable) {

            }
            return false
        }

        fun setType(type: String): Builder {
            this.type = type
            return this
        }

        companion object {

            /**
             * 发送请求的总次数
             */
            private var requestCount = 0


        }

        /**
         * 显示请求添加到桌面小组件的框
         * @param activity 需要添加的activity
         * @param resultCallback 请求的回调
         */
        fun show(activity: AppCompatActivity, resultCallback: (Boolean) -> Unit) {

            if(type.isBlank()){
                 Throwable("你必须设置一个需要添加的小组件类型！")
                 return
            }
            // Set to null after the first invoke, so the caller's callback runs at most once.
            var rc: ((Boolean) -> Unit)? = resultCallback
            widget = ExbViewRequestPinWidget()
            widget?.widgetType = type
            widget?.resultCallback = {
                if (widget != null) {
                    ExbWidgetUtils.removeCallback(widget?.requestId ?: -1)
                    // Removal is skipped for a destroyed or finishing activity, but the reference
                    // is still cleared.
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        removeFragment(activity, widget!!)
                    }
                    widget = null
                }
                rc?.invoke(it)
                rc = null
            }
            if (widget != null) {
                // Added without a container, so the fragment stays headless.
                addFragment(
                    activity,
                    widget!!,
                    "${ExbViewRequestPinWidget::class.java.simpleName}#${requestCount++}"
                )
            }
        }
    }
}
