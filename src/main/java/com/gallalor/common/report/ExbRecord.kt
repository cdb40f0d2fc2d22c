/*
 * Queues analytics events and sends them one at a time through RecordRequestApi, tagging each with
 * a session id built from the current user id and the time the id was first made. report adds to
 * the queue and starts a send chain only when none is running and a session id can be made. Each
 * callback, success or failure, clears the flag under the object's lock and sends the next queued
 * event, so the chain ends once the queue is empty.
 */
package com.gallalor.common.report

import android.text.TextUtils
import com.gallalor.common.bean.ExbRecordEvent
import java.util.concurrent.ConcurrentLinkedQueue
import unnamed.Logger
import unnamed.UserManager
import unnamed.YiDunApi

object ExbRecord{
    @Volatile
    private var isReporting = false

    @Volatile
    private var sessionId: String? = null
    private val requestApi by lazy {
        RecordRequestApi()
    }
    /**
     * Returns false while no user id exists; once set, sessionId is reused for the rest of the
     * process, e.g. user "42" gets "42_" plus the current millisecond timestamp.
     */
    private fun ensureSessionId(): Boolean {
        if (!TextUtils.isEmpty(sessionId)) {
            return true
        }
        val userId = UserManager.getInstance().userId
        if (TextUtils.isEmpty(userId)) {
            return false
        }
        sessionId = "${userId}_${System.currentTimeMillis()}"
        return true
    }

    /**
     * 待上报的事件队列
     */
    private val reportEventPool by lazy {
        ConcurrentLinkedQueue<ExbRecordEvent>()
    }
    private fun sendNextEvent() {
        val event = reportEventPool.poll()
        if (event == null) {
            return
        }
        // Set before the request so that report calls made while it is in flight only enqueue
        // their event.
        isReporting = true
        Logger.D("ExbAppRecord", "事件上报 $event")
        requestApi.sendRecord(
            event.type,
            event.event_id,
            event.event_type,
            "",
            event.remarks,
            getSessionId(),
            object : YiDunApi.Callback2<Any> {
                override fun onSuccess(data: Any?, status: Int, msg: String?) {
                    synchronized(this@ExbRecord) {
                        isReporting = false
                        sendNextEvent()
                    }
                }

                override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                    synchronized(this@ExbRecord) {
                        isReporting = false
                        sendNextEvent()
                    }
                }

            })
    }

    @Synchronized
    fun report(event: ExbRecordEvent) {
        reportEventPool.add(event)
        // isReporting is checked and set under this object's lock, shared with the send callbacks,
        // so only one send chain runs at a time.
        if (isReporting) {
            return
        }
        // With no known user the event stays queued; a later report call that finds a user id
        // sends the queue from its head.
        if (!ensureSessionId()) {
            return
        }
        sendNextEvent()
    }

    fun getSessionId(): String {
        return if (ensureSessionId()) {
            sessionId ?: ""
        } else {
            ""
        }
    }

}
