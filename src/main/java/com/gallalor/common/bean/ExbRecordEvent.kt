/*
 * Immutable data holder of five string fields describing one record event.
 */
package com.gallalor.common.bean

data class ExbRecordEvent(
    val type: String = "",
    val uid_sign: String = "",
    val event_type: String = "",
    val event_id: String = "",
    val remarks: String = "",
)
