/*
 * Runs the web page's account bridge calls against ServerStub and checks what the app does next:
 * account deletion through the logout web screen, the jump to the app's system settings, the
 * withdraw-privacy dialog's cancel, and the full app wipe. Tests run in name order under
 * NoExitRunner. open clears app.exit before each test, so a value left by an earlier test can't
 * satisfy assertWipedAndExited.
 */
package com.gallalor.test

import android.app.Activity
import android.os.Process
import android.provider.Settings
import android.view.View
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.webview.JsInteraction
import com.gallalor.mvvm.ui.BaseReplaceFragmentActivity
import com.gallalor.tool.R
import com.gallalor.tool.ui.dialog.WithdrawPrivacyDialog
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import server.ServerStub
import unnamed.MmkvStore
import unnamed.UserManager

/** J29-J31: the page's android.destroyAccount(link), recallAuth() and destroyApp(); the app's exit is refused. */
@RunWith(NoExitRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AccountTest {
    companion object {
        /**
         * The server's base URL, started once for the class; the deletion test appends h5/logout
         * to it.
         */
        private lateinit var base: String
        @BeforeClass @JvmStatic fun server() { base = ServerStub.start() }
    }

    private lateinit var page: PageHost

    @Before fun open() {
        System.clearProperty("app.exit")
        page = PageHost()
    }

    /**
     * Waits until the view is shown, failing the test if it never appears within the idle timeout,
     * and only then clicks it.
     */
    private fun click(a: Activity, id: Int) = assertTrue(AppHost.idleUntil { a.findViewById<View>(id)?.isShown == true }).also {
        a.findViewById<View>(id)!!.performClick()
    }

    /** Storage, user and consent wiped, every activity finished, the exit reached. */
    private fun assertWipedAndExited() {
        assertEquals("", UserManager.getInstance().token)
        // Reads true with the default when the key is gone, as it is after the wipe.
        assertTrue(MmkvStore.getBoolean("KEY_SHOW_GUIDE", true))
        assertFalse(AppConfigModel.mAppConfigBean.isNewConfig)
        assertTrue(page.page.isFinishing)
        assertEquals("0", System.getProperty("app.exit"))
    }

    @Test fun J29_accountDeletion() {
        // Waits for the app to get its token from the server first, because the deletion is
        // checked on the server's user under that token.
        assertTrue(AppHost.idleUntil { UserManager.getInstance().token.isNotEmpty() })
        val token = UserManager.getInstance().token
        (page.android as JsInteraction).destroyAccount(base + "h5/logout")
        val screen = AppHost.next() as BaseReplaceFragmentActivity
        val web = screen.findViewById<android.webkit.WebView>(R.id.webView)
        assertEquals(base + "h5/logout", shadowOf(web).lastLoadedUrl)
        // The shadow web view runs no page, so page-finished is fired by hand. The logout button
        // then shows, disabled until the agree box is ticked.
        shadowOf(web).webViewClient.onPageFinished(web, base + "h5/logout")
        val button = screen.findViewById<View>(R.id.tvLogOut)!!
        assertTrue(AppHost.idleUntil { button.isShown } && !button.isEnabled)
        click(screen, R.id.ivAgree)
        assertTrue(button.isEnabled)
        button.performClick()
        // The first confirm is the deletion dialog; the server marks the user deleted, then a
        // success text appears.
        click(screen, R.id.tv_confirm)
        assertTrue(AppHost.idleUntil { "注销成功" in AppHost.screen(screen) })
        assertTrue(ServerStub.state.users[token]!!.deleted)
        // The second confirm, on the success dialog, runs the wipe and exit checked next.
        click(screen, R.id.tv_confirm)
        assertWipedAndExited()
        // Beyond the shared checks, the logout screen itself finishes and the process kill is
        // recorded.
        assertTrue(screen.isFinishing && ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test fun J30_recallAuth() {
        (page.android as JsInteraction).recallAuth()
        // The recall call shows a confirm dialog first; its confirm button starts the system
        // details screen for this package.
        assertTrue(AppHost.idleUntil { "[RecallAuthDialog]" in AppHost.screen(page.page) })
        click(page.page, com.gallalor.common.R.id.stv_confirm)
        val settings = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + AppHost.app.packageName, settings.dataString)
    }

    @Test fun J30_withdrawPrivacyDialog() {
        var cancelled: Boolean? = null
        // The dialog's lambda receives true on cancel; null here would mean it was never called.
        XPopup.Builder(page.page).asCustom(WithdrawPrivacyDialog(page.page) { cancelled = it }).show()
        click(page.page, R.id.tvCancel)
        assertEquals(true, cancelled)
    }

    @Test fun J31_destroyApp() {
        (page.android as JsInteraction).destroyApp()
        // Asserted with no idling, so destroyApp must wipe and reach the exit within the call
        // itself.
        assertWipedAndExited()
    }
}
