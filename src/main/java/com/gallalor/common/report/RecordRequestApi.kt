package com.gallalor.common.report

import unnamed.YiDunApi

/**
 * Sends one reported event over ReportApi.
 */
class RecordRequestApi : YiDunApi() {
    private val service get() = api(ReportApi::class.java)

    fun sendRecord(
        type: String, eventId: String, eventType: String, uidSign: String, remarks: String,
        sessionId: String, callback: Callback2<Any>
    ) = enqueue(
        service.reportBurialPoint(
            header(), fields(
                "type", type, "event_id", eventId, "event_type", eventType, "uid_sign", uidSign,
                "remarks", remarks, "session_id", sessionId
            )
        ), callback
    )
}
