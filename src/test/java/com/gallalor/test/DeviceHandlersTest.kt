/*
 * Drives the main page's JavaScript bridge through PageHost: call sends a request and returns its
 * answer, send only sends and returns the request id, and answer gets the reply to an id later.
 * Each test then plays the system's side with Robolectric shadows, such as permission dialogs,
 * settings screens, pickers, the media player, the widget manager and the notification manager. It
 * then checks the JSON the page got and the state the handler left. Before each test the main
 * process is initialised, and the test waits for the server config, so handlers see a loaded
 * config.
 */
package com.gallalor.test

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import com.gallalor.ai.music.widget.ExbWidgetUtils
import com.gallalor.common.AppConfig
import com.gallalor.common.app.App
import com.gallalor.common.model.AppConfigModel
import com.gallalor.splash.activity.AppEnterActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import unnamed.AudioRecorder
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.net.URL
import server.ServerStub

/** J11, J16, J18-J24: the page's bridge calls on the main page's web view, and the answers the page gets. */
@RunWith(RobolectricTestRunner::class)
class DeviceHandlersTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { ServerStub.start() }
    }

    private lateinit var p: PageHost
    private val page get() = p.page

    @Before fun open() {
        App.instance.initMainProcess()
        // Waits up to 10 s and goes on only once isNewConfig turns true, which happens after the
        // config request has run.
        assertTrue(AppHost.idleUntil(10000) { AppConfigModel.mAppConfigBean.isNewConfig })
        p = PageHost()
    }

    private fun call(name: String, data: String = "{}") = p.call(name, data)
    /**
     * Reduces an answer to its "result" flag.
     */
    private fun result(name: String, data: String = "{}") = call(name, data).getBoolean("result")

    /** The page calls [name] and gets no answer (the system's screen opened instead). */
    private fun noAnswer(name: String, data: String = "{}"): Boolean {
        // Answers reach the web view as loaded URLs. The request counts as unanswered when its
        // quoted id is absent from the last loaded URL after 500 ms of idling.
        val id = p.send(name, data)
        AppHost.idleUntil(500)
        return "\"$id\"" !in shadowOf(p.web).lastLoadedUrl
    }

    /** The system's permission dialog answers the request [id] made: granted or refused. */
    private fun dialog(id: String, granted: Boolean): Boolean {
        // The handler asks for permissions by starting an activity for result; Robolectric records
        // that start and shows no dialog.
        AppHost.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null }
        val ask = shadowOf(page).nextStartedActivityForResult.intent
        // The extra keys of the platform permission request. The result goes back in the same
        // shape, with 0 for granted and -1 for denied for each name.
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        val perms = ask.getStringArrayExtra(names)!!
        // Grants in the shadow app as well, so later checks see the permission held; a refusal
        // leaves the current state.
        if (granted) shadowOf(AppHost.app).grantPermissions(*perms)
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra(names, perms)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(perms.size) { if (granted) 0 else -1 }))
        // The page's answer to id comes only after this result is delivered.
        return p.answer(id).getBoolean("result")
    }

    /** The page's request [id] opened the app's [action] settings screen; the user comes back and the page gets the state. */
    private fun settings(id: String, action: String): Boolean {
        AppHost.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null }
        val screen = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(action, screen.action)
        // Comes back with RESULT_CANCELED, as from a settings screen. The answer then follows the
        // permission state: false for notifications still off, true for images already granted.
        shadowOf(page).receiveResult(screen, Activity.RESULT_CANCELED, null)
        return p.answer(id).getBoolean("result")
    }

    /**
     * Turns the app's notification switch on or off, as the system settings screen would.
     */
    private fun notificationsOn(on: Boolean) =
        shadowOf(AppHost.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(on)

    @Test fun J11_codeVersion() {
        // The version is returned under "data" instead of "result".
        assertEquals(AppConfig.codeVersion, call("getCodeVersion").getString("data"))
    }

    /**
     * The two successful saves are the first two MediaStore inserts, in order. Audio goes under
     * Music/ with the page's fileName, and video goes under DCIM/ with no name given.
     */
    @Test fun J16_saveMedia() {
        val base = System.getProperty("app.server.baseUrl")
        val song = call("saveMediaFileToAlbum", """{"url":"${base}files/song.mp3","fileName":"my song.mp3"}""")
        val video = call("saveMediaFileToAlbum", """{"url":"${base}files/video.mp4"}""")
        assertTrue(song.getBoolean("result") && video.getBoolean("result"))
        val saved = shadowOf(AppHost.app.contentResolver).insertStatements
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, saved[0].uri)
        assertTrue(saved[0].contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Music/"))
        assertEquals("my song.mp3", saved[0].contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved[1].uri)
        assertTrue(saved[1].contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("DCIM/"))
        // An empty url fails at once with its own message.
        assertEquals("file url is empty", call("saveMediaFileToAlbum", """{"url":""}""").getString("errorMsg"))
        // A file the server does not have is not saved.
        assertEquals(false, result("saveMediaFileToAlbum", """{"url":"${base}files/none.mp4"}"""))
        // Still two inserts, so the missing file created no MediaStore row.
        assertEquals(2, shadowOf(AppHost.app.contentResolver).insertStatements.size)
    }

    /**
     * openFile starts the system document picker at the given folder URI and sends the page no
     * answer; empty data fails with an error message.
     */
    @Test fun J18_openFile() {
        val start = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMusic")
        assertTrue(noAnswer("openFile", """{"path":"$start"}"""))
        val picker = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals(start, picker.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI"))
        assertEquals("open file fail", call("openFile", "").getString("errorMsg"))
    }

    @Test fun J19_widgets() {
        // By default the shadow widget manager does not support pinning, so the support check is
        // false and adding fails.
        assertEquals(false, call("isSupportWidget").getBoolean("data"))
        assertEquals(false, result("addWidget", """{"type":1}"""))
        shadowOf(AppWidgetManager.getInstance(AppHost.app)).setRequestPinAppWidgetSupported(true)
        assertEquals(true, call("isSupportWidget").getBoolean("data"))
        // Each of types 1 to 3 goes from absent to added, and the check then sees it.
        for (type in 1..3) {
            assertEquals(false, call("checkWidget", """{"type":$type}""").getBoolean("data"))
            assertTrue(result("addWidget", """{"type":$type}"""))
            assertEquals(true, call("checkWidget", """{"type":$type}""").getBoolean("data"))
        }
        // After the three adds, all three widget sizes have an instance.
        assertEquals(3, listOf(ExbWidgetUtils.EXTRA_TYPE_WIDGET_2X2, ExbWidgetUtils.EXTRA_TYPE_WIDGET_4X1, ExbWidgetUtils.EXTRA_TYPE_WIDGET_4X2)
            .count { ExbWidgetUtils.hasWidgetInstances(AppHost.app, it) })
        // A type outside 1 to 3 and data that is not JSON both answer false.
        assertEquals(false, result("addWidget", """{"type":9}"""))
        assertEquals(false, result("checkWidget", ""))
    }

    @Test fun J20_recording() {
        // The order matters. Without the permission the check is false and start fails with the
        // missing-microphone message; then the dialog is refused once and granted once.
        assertEquals(false, result("checkMicrophonePermission"))
        assertEquals("缺少麦克风权限", call("startSoundRecord").getString("errorMsg"))
        assertEquals(false, dialog(p.send("requestMicrophonePermission"), false))
        assertTrue(dialog(p.send("requestMicrophonePermission"), true))
        assertTrue(result("checkMicrophonePermission"))
        // A stop before any start has nothing to stop and answers false.
        assertEquals(false, result("stopSoundRecord"))
        assertTrue(result("startSoundRecord"))
        // A start without a stop releases the recorder it replaces.
        val recorder = AudioRecorder::class.java.getDeclaredField("recorder").apply { isAccessible = true }
        val first = recorder.get(AudioRecorder) as MediaRecorder
        assertTrue(result("startSoundRecord"))
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).state)
        val stopped = call("stopSoundRecord")
        assertTrue(stopped.getBoolean("result"))
        // The file lands in the cache dir's record folder, named with hex digits and dashes and
        // ending in .mp3.
        assertTrue(stopped.getString("soundFile").matches(Regex("${App.instance.cacheDir}/record/[-0-9a-f]+\\.mp3")))
        // Once stopped, a second stop answers false.
        assertEquals(false, result("stopSoundRecord"))
    }

    @Test fun J21_audioFile() {
        val bytes = "ID3 a picked song".toByteArray()
        /** The page opens the picker, the user picks a [ms]-long audio file, the device's player measures it. */
        fun pick(ms: Int?): JSONObject {
            // The shadow player reports ms as the duration of any source; a null ms gives 0.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(ms ?: 0, 0) }
            // A separate URI per duration, so each pick registers its own stream.
            val uri = Uri.parse("content://media/external/audio/media/$ms")
            shadowOf(AppHost.app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
            val id = p.send("openAudioFile")
            AppHost.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null }
            val picker = shadowOf(page).nextStartedActivityForResult.intent
            assertEquals("audio/*", picker.type)
            // A null ms plays a cancelled picker; otherwise the picked URI comes back as the
            // result data.
            shadowOf(page).receiveResult(picker, if (ms == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, Intent().setData(uri))
            return p.answer(id)
        }
        val song = pick(30_000)
        // 30 000 ms is answered as 30 seconds and accepted, and the copy goes to the cache's audio
        // folder.
        assertEquals("30 true", "${song["duration"]} ${song["isSucceed"]}")
        assertTrue(song.getString("filePath").startsWith("${App.instance.cacheDir}/audio/"))
        val short = pick(3_000)
        // 3 s lies outside the 6 to 60 s range in the message, so the pick fails with that
        // message.
        assertEquals("false 上传音频必须在6-60s内", "${short["isSucceed"]} ${short["errMsg"]}")
        assertEquals(false, pick(null).getBoolean("result"))
        val uploaded = call("uploadFileToOss", JSONObject().put("filePath", song.getString("filePath")).toString())
        assertTrue(uploaded.getBoolean("result"))
        // The URL returned by the upload serves back exactly the bytes of the picked file.
        assertArrayEquals(bytes, URL(uploaded.getString("fileUrl")).readBytes())
        // Data with no filePath fails the upload.
        assertEquals(false, result("uploadFileToOss", """{"taskNo":3}"""))
    }

    @Test fun J22_notificationPermission() {
        // With notifications off, the first request shows the permission dialog and a grant
        // answers true.
        notificationsOn(false)
        assertEquals(false, result("checkNotificationPermission"))
        assertTrue(result("canRequestNotificationPermission"))
        assertTrue(dialog(p.send("requestNotificationPermission"), true))
        // Removes the grant from the dialog before, so the next dialog can be refused.
        shadowOf(AppHost.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(false, dialog(p.send("requestNotificationPermission"), false))
        // After the refusal the permission can no longer be requested, so both request names open
        // the app's notification settings and, coming back still off, answer false.
        assertEquals(false, result("canRequestNotificationPermission"))
        for (name in listOf("requestNotificationPermission", "requestNotificationPermissionSystem")) {
            assertEquals(false, settings(p.send(name), Settings.ACTION_APP_NOTIFICATION_SETTINGS))
        }
        notificationsOn(true)
        assertTrue(result("checkNotificationPermission"))
        // Once on, a request answers true straight away without opening any screen.
        assertTrue(result("requestNotificationPermission"))
    }

    @Test fun J23_imagePermission() {
        assertEquals(false, result("checkImagePermission"))
        assertTrue(result("canRequestImagePermission"))
        assertEquals(false, dialog(p.send("requestImagePermission"), false))
        assertTrue(dialog(p.send("requestImagePermission"), true))
        assertTrue(result("checkImagePermission"))
        // The system variant opens the app details settings and answers true, because the
        // permission was granted above.
        assertTrue(settings(p.send("requestImagePermissionSystem"), Settings.ACTION_APPLICATION_DETAILS_SETTINGS))
    }

    @Test fun J24_sendNotification() {
        assertTrue(result("sendNotification", """{"title":"新歌","content":"你的歌写好了"}"""))
        assertTrue(result("sendNotification", """{"title":"第二条","content":"..."}"""))
        // Both notifications are posted, each keeping its own title.
        val posted = shadowOf(AppHost.app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(setOf("新歌", "第二条"), posted.map { shadowOf(it).contentTitle.toString() }.toSet())
        val taps = posted.map { shadowOf(it.contentIntent) }
        // A tap opens AppEnterActivity. Distinct request codes keep the two PendingIntents apart;
        // with equal codes and equal intents they would be the same PendingIntent.
        assertEquals(AppEnterActivity::class.java.name, taps[0].savedIntent.component!!.className)
        assertTrue(taps[0].requestCode != taps[1].requestCode)
        notificationsOn(false)
        // With notifications off, sending answers false.
        assertEquals(false, result("sendNotification", """{"title":"x","content":"y"}"""))
    }
}
