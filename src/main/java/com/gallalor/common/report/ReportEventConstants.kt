/*
 * Holds the reporting event ids and action names as private strings, exposed only through getters;
 * the ids are used as opaque strings, and of the actions only the click action has a getter.
 */
package com.gallalor.common.report

object ReportEventConstants {
    private val EVENT_ID_1 = "bp33_6706054d5c36d508851393"
    private val EVENT_ID_2 = "bp33_670604dd53630938685974"
    private val EVENT_ID_4 = "bp33_670603e281ee7854369131"
    private val EVENT_ID_3 = "bp33_66f8f198460d9270216918"

    private val EVENT_ID_5 = "bp33_672c3c5391ac9211561676"

    private val ACTION_ENTER = "enter"
    private val ACTION_SCROLL = "scroll"
    private val ACTION_CLICK = "click"
    private val ACTION_CALL = "call"

    fun getEventId1() = EVENT_ID_1
    fun getEventId2() = EVENT_ID_2
    fun getEventId3() = EVENT_ID_3
    fun getEventId4() = EVENT_ID_4
    fun getEventId5() = EVENT_ID_5
    fun getClickAction() = ACTION_CLICK
}
