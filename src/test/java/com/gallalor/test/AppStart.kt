package com.gallalor.test

import android.app.Activity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerStub

/**
 * The start command (README): the app with the server stand-in, launched as the launcher does; prints each screen
 * reached with what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    companion object {
        @BeforeClass @JvmStatic fun server() { println("server stand-in: " + ServerStub.start()) }
    }

    @Test fun start() {
        val launch = AppHost.app.packageManager.getLaunchIntentForPackage(AppHost.app.packageName)!!
        var activity: Activity? = AppHost.open(launch)
        // Stops once no new activity starts within 3 seconds of the current one.
        while (activity != null) {
            val current: Activity = activity
            // The next screen is awaited before printing, so the current screen's texts include
            // whatever loaded meanwhile.
            activity = AppHost.next(3000)
            println("screen: " + current.javaClass.name)
            AppHost.screen(current).forEach { println("  " + it) }
        }
    }
}
