/*
 * Drives the app's music features from the page to the system and back: the media notification,
 * the three home-screen widgets, the daily message notification and the launcher shortcuts. Each
 * test opens the main page through PageHost and pushes bridge messages such as onMusicEvent, then
 * reads the results from Robolectric shadows and ServerStub's records. Host plays the system
 * around MediaNotificationService. Each test builds it before the music event that has to reach
 * the service, and calls deliver() after each action that starts the service. Playback commands
 * reach the page as javascript:MusicComponent URLs, which the tests compare with the web view's
 * last loaded URL.
 */
package com.gallalor.test

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.gallalor.ai.music.android.R
import com.gallalor.ai.music.service.MediaNotificationService
import com.gallalor.ai.music.service.MusicState
import com.gallalor.ai.music.service.WebMediaHandler
import com.gallalor.ai.music.utils.TimeGreeting
import com.gallalor.ai.music.widget.ExbMusicWidget2x2Provider
import com.gallalor.ai.music.widget.ExbMusicWidget4x1Provider
import com.gallalor.ai.music.widget.ExbMusicWidget4x2Provider
import com.gallalor.common.app.App
import com.gallalor.common.model.AppConfigModel
import com.gallalor.splash.activity.AppEnterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ServerStub
import unnamed.MmkvStore
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MusicTest {
    companion object {
        /**
         * Runs once for the class, before any test, so every page and request has ServerStub to
         * talk to.
         */
        @BeforeClass @JvmStatic fun server() { ServerStub.start() }
    }

    /**
     * Read from AppHost.app on each access rather than kept, so it always matches the app AppHost
     * holds at that moment.
     */
    private val app get() = AppHost.app
    /**
     * The URL the app loads into the page to pass on a playback command; for example,
     * cmd("{\"isPlay\":false}") gives javascript:MusicComponent('{"isPlay":false}').
     */
    private fun cmd(c: String) = "javascript:MusicComponent('$c')"

    /** The system's part for the media service: creates it, hands its binder to binders, delivers each start to it. */
    private class Host {
        /**
         * Built and created through Robolectric, so the service's onCreate has run before any
         * binder connects to it.
         */
        val service = Robolectric.buildService(MediaNotificationService::class.java).create().get()
        init {
            WebMediaHandler.mediaService = null // a new process: none bound yet (statics outlive a test's app)
            // Without this mapping, a bindService call for the service's component would not reach
            // this instance's binder.
            shadowOf(AppHost.app).setComponentNameAndServiceForBindService(
                ComponentName(AppHost.app, MediaNotificationService::class.java), service.onBind(null))
        }
        /**
         * Waits until at least one start is queued, then hands every queued start intent to the
         * service in order, always with startId 1. The assertion fails if nothing is started
         * within idleUntil's wait.
         */
        fun deliver() {
            val a = shadowOf(AppHost.app)
            assertTrue(AppHost.idleUntil { a.peekNextStartedService() != null })
            // A loop rather than a single call, because one action can queue more than one start.
            while (a.peekNextStartedService() != null) service.onStartCommand(a.nextStartedService, 0, 1)
        }
    }

    /**
     * The onMusicEvent payload: a playing song at position 5 of 180, with an optional cover URL.
     */
    private fun song(title: String, art: String = "") = """{"title":"$title","sub_title":"AI","albumArtUrl":"$art","currentDuration":5,"duration":180,"isPlaying":true}"""

    @Test fun J25_musicNotification() {
        val p = PageHost()
        val host = Host()
        // Music data that does not parse is dropped, and the app goes on.
        var crash: Throwable? = null
        // The current handler is kept so that it can be put back before the assertion, whatever
        // the bad sends did.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // An exception thrown on any thread while the bad payloads are handled is recorded here
        // instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        // Two payloads that do not parse: the literal null and an object cut off after its first
        // key.
        for (bad in listOf("null", "{\"title\":")) p.send("onMusicEvent", bad)
        // A fixed idle time gives the handlers a chance to throw, since there is no condition to
        // wait on.
        AppHost.idleUntil(500)
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(null, crash)
        // The cover points at ServerStub's files, so the notification's art can be fetched from
        // the stub.
        p.send("onMusicEvent", song("晴天", "${System.getProperty("app.server.baseUrl")}files/cover.png"))
        // The service publishes the parsed MusicState in its shared bundle; once the title is
        // there, the event has been handled.
        assertTrue(AppHost.idleUntil { MediaNotificationService.sharedBundle.getParcelable<MusicState>("musicState")?.title == "晴天" })
        host.deliver()
        // The start delivered by deliver() must have put the service in the foreground with a
        // notification.
        assertTrue(shadowOf(host.service).lastForegroundNotification != null)
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("晴天", n.extras.getString(Notification.EXTRA_TITLE))
        // The commands expected from the notification's actions, in the order of those actions.
        // The middle one is a pause, matching the playing state sent in song().
        val sent = listOf("{\"playMusic\":1}", "{\"isPlay\":false}", "{\"playMusic\":2}")
        assertEquals(3, n.actions.size)
        n.actions.forEachIndexed { i, a ->
            a.actionIntent.send()
            host.deliver()
            assertEquals(cmd(sent[i]), shadowOf(p.web).lastLoadedUrl)
        }
        // The broadcast is limited to the app's package, so the app's own media-button receiver
        // gets the key-down for play.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)))
        host.deliver()
        assertEquals(cmd("{\"isPlay\":true}"), shadowOf(p.web).lastLoadedUrl)
        // The key-up of the same press starts nothing more.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)))
        AppHost.idleUntil(500)
        // After the key-up and a fixed idle time, the queue of started services must still be
        // empty.
        assertEquals(null, shadowOf(app).peekNextStartedService())
    }

    @Test fun J26_widgets() {
        // The manager's shadow records the views each provider sets, so the tests can read widgets
        // without a launcher.
        val awm = AppWidgetManager.getInstance(app)
        shadowOf(awm).setRequestPinAppWidgetSupported(true)
        val types = listOf(ExbMusicWidget2x2Provider::class.java, ExbMusicWidget4x1Provider::class.java, ExbMusicWidget4x2Provider::class.java)
        /** The launcher has the provider draw its widget, as after pinning or at its update period. */
        fun update(i: Int, id: Int = awm.getAppWidgetIds(ComponentName(app, types[i])).min()): View {
            val cn = ComponentName(app, types[i])
            // The provider is constructed directly and given the update broadcast for the single
            // id, as the system would send it.
            types[i].getDeclaredConstructor().newInstance().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(cn).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
            // The view the provider last set for that id.
            return shadowOf(awm).getViewFor(id)
        }
        fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()
        val greeting = TimeGreeting.getGreeting()
        // A 4x2 placed from the launcher's list before the app was first opened (no stored config yet).
        MmkvStore.clearAll() // a fresh install: MmkvStore's preferences outlive a test's app
        // Binds id 100 to the 4x2 provider without going through the page, the way a launcher
        // placement would.
        shadowOf(awm).bindAppWidgetId(100, ComponentName(app, types[2]))
        // With the store cleared, the 4x2 widget's tips line shows the time greeting.
        assertEquals(greeting, text(update(2, 100), R.id.song_time_tips))
        val p = PageHost()
        // addWidget type i+1 goes with types[i], so types 1, 2 and 3 are checked against the 2x2,
        // 4x1 and 4x2 providers.
        val views = types.indices.map { i ->
            assertTrue(p.call("addWidget", "{\"type\":${i + 1}}").getBoolean("result"))
            update(i)
        }
        // Before any music, the two smaller widgets show the greeting in their song name and the
        // 4x2 in its tips.
        assertEquals(listOf(greeting, greeting, greeting),
            listOf(text(views[0], R.id.song_name), text(views[1], R.id.song_name), text(views[2], R.id.song_time_tips)))

        val host = Host()
        p.send("onMusicEvent", song("雨后"))
        // Only the first two widgets are polled for the song name; the 4x2 is not checked here.
        assertTrue(AppHost.idleUntil { views.take(2).all { text(it, R.id.song_name) == "雨后" } })
        host.deliver()
        // The 4x1's next button must end up as playMusic 2 on the page.
        views[1].findViewById<View>(R.id.song_next)!!.performClick()
        host.deliver()
        assertEquals(cmd("{\"playMusic\":2}"), shadowOf(p.web).lastLoadedUrl)
        // Tapping play on the 2x2 while the song is playing sends the pause command.
        views[0].findViewById<View>(R.id.song_play)!!.performClick()
        host.deliver()
        assertEquals(cmd("{\"isPlay\":false}"), shadowOf(p.web).lastLoadedUrl)

        // The view is drawn again through update before the MV button is tapped, and the tap must
        // start an activity carrying the shortcut key.
        update(2).findViewById<View>(R.id.ll_creation_mv)!!.performClick()
        assertEquals("MV创作", shadowOf(app).nextStartedActivity.getStringExtra("shortcut_key"))
    }

    @Test fun J27_dailyMessage() {
        val p = PageHost()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // With notifications disabled, the page's request has to go through the system permission
        // request.
        nm.setNotificationsEnabled(false)
        // The callback id, kept for reading the page's answer after the permission result.
        val id = p.send("requestNotificationPermission")
        assertTrue(AppHost.idleUntil { shadowOf(p.page).lastRequestedPermission != null })
        // The user allows notifications in the system dialog.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        nm.setNotificationsEnabled(true)
        val req = shadowOf(p.page).lastRequestedPermission
        // The grant is passed back to the activity as the system dialog would pass it.
        p.page.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(p.answer(id).getBoolean("result"))

        // The notification message in ServerStub's data. It gives the expected link here, and it
        // is changed later for the next day's fetch.
        val msg = ServerStub.state.data.getAsJsonObject("notification")
        // The stub's path holds a {base} placeholder, which is replaced with the server's base URL
        // to match what the app puts in the tap intent.
        val link = msg.getAsJsonObject("msg").get("path").asString.replace("{base}", System.getProperty("app.server.baseUrl"))
        assertTrue(AppHost.idleUntil { nm.allNotifications.size == 1 })
        val n = nm.allNotifications.single()
        assertEquals("今日灵感", n.extras.getString(Notification.EXTRA_TITLE))
        // Tapping the notification opens AppEnterActivity with the message's link.
        n.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(AppEnterActivity::class.java.name, tap.component!!.className)
        assertEquals(link, tap.getStringExtra("notification_link_key"))

        // Next fetch: 08:00 tomorrow; that day's message is not to be shown.
        msg.addProperty("is_show", "0")
        // Tomorrow at 08:00:00 local time, when the next fetch is expected.
        val at8 = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        val fetches = { ServerStub.state.requests.count { it == "AiYy/notificationBarMsg" } }
        // Moves the main looper to five minutes (300000 ms) before 08:00, so only the first fetch
        // has happened by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(at8.timeInMillis - System.currentTimeMillis() - 300_000))
        assertEquals(1, fetches())
        // Ten more minutes crosses 08:00, which must bring the second notificationBarMsg request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(AppHost.idleUntil { fetches() == 2 })
        // A fixed idle time after the fetch leaves room for a notification to be posted. None is,
        // because is_show is "0".
        AppHost.idleUntil(1000)
        assertEquals(1, nm.allNotifications.size)
    }

    @Test fun J28_shortcuts() {
        val sm = app.getSystemService(ShortcutManager::class.java)!!
        // Starts the main-process setup, which loads the config the shortcuts are built from.
        App.instance.initMainProcess()
        // Shortcut names from the loaded config; a missing list counts as empty, and a duplicate
        // name counts once.
        val names = { AppConfigModel.mAppConfigBean.ai_yy_shortcut.orEmpty().map { it?.name }.toSet() }
        // Waits up to 10 s for a non-empty config and for the published shortcuts to number the
        // same as its names.
        assertTrue(AppHost.idleUntil(10000) { names().isNotEmpty() && sm.dynamicShortcuts.size == names().size })
        assertEquals(names(), sm.dynamicShortcuts.map { it.id }.toSet())
        assertEquals(names(), sm.dynamicShortcuts.map { it.intent!!.getStringExtra("shortcut_key") }.toSet())
        assertEquals(AppEnterActivity::class.java.name, sm.dynamicShortcuts[0].intent!!.component!!.className)
    }
}
