/*
 * Checks that ExbRecord sends reported events to ServerStub in order, tagged with the logged-in
 * user's uid. The config load gives the uid first.
 */
package com.gallalor.test

import com.gallalor.common.bean.ExbRecordEvent
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.report.ExbRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerStub
import unnamed.UserManager

/** J33 in a process of its own: ExbRecord's send chain lives as long as the process. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { ServerStub.start() }
    }

    private val state get() = ServerStub.state

    @Test fun J33_eventReporting() {
        // Loading the config logs in, which gives UserManager the uid the events must carry.
        AppConfigModel(null).loadData()
        assertTrue(AppHost.idleUntil { UserManager.getInstance().uid.isNotEmpty() })
        ExbRecord.report(ExbRecordEvent(type = "2", event_type = "click", event_id = "e1"))
        ExbRecord.report(ExbRecordEvent(type = "2", event_type = "enter", event_id = "e2"))
        // Only two-character event ids (e1, e2) are counted, so other events the app reports are
        // left out.
        val sent = { state.events.filter { it["event_id"]!!.length == 2 } }
        assertTrue(AppHost.idleUntil { sent().size == 2 })
        assertEquals(listOf("e1" to "click", "e2" to "enter"), sent().map { it["event_id"] to it["event_type"] })
        assertEquals(UserManager.getInstance().uid, sent()[0]["uid"])
    }
}
