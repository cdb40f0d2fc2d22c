/*
 * Starts the app under Robolectric, with ServerStub answering its requests for the whole class,
 * and follows a first launch: the application object and its channel, the review-status request
 * sent at start, the launcher activity, and where that activity routes. The same launch intent is
 * opened twice. With nothing stored, it leads to the agreement screen, which shows its dialog.
 * With KEY_SHOW_GUIDE stored as false, it leads to the home splash instead.
 */
package com.gallalor.test

import com.gallalor.common.app.App
import com.gallalor.common.app.AppKT
import com.gallalor.common.model.AndroidAppViewModel
import com.gallalor.splash.activity.AgreementActivity
import com.gallalor.splash.activity.AppEnterActivity
import com.gallalor.splash.activity.HomeSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerStub
import unnamed.MmkvStore

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { ServerStub.start() }
    }

    @Test fun J01_start() {
        assertTrue(AppHost.app is AppKT)
        assertEquals("official", App.instance.channel)
        // Waits only until the trial flag holds a value, true or false; the next line then checks
        // that the request list includes the review-status call.
        assertTrue(AppHost.idleUntil { AndroidAppViewModel.isPassTrialLiveData.value != null })
        assertTrue("Index/appIsOverReview" in ServerStub.state.requests)
        val launch = AppHost.app.packageManager.getLaunchIntentForPackage(AppHost.app.packageName)!!
        assertEquals(AppEnterActivity::class.java.name, launch.component!!.className)

        AppHost.open<AppEnterActivity>(launch)
        val agreement = AppHost.next()
        assertTrue(agreement is AgreementActivity)
        assertTrue(AppHost.idleUntil { "[UserAgreementDialog]" in AppHost.screen(agreement!!) })

        MmkvStore.putBoolean("KEY_SHOW_GUIDE", false)
        AppHost.open<AppEnterActivity>(launch)
        assertTrue(AppHost.next() is HomeSplashActivity)
    }
}
