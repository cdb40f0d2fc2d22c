/*
 * Sets up app-wide services in two stages and exposes the results through static references and
 * getters. attachBaseContext stores the instance and initializes MMKV and WebViewHelper. onCreate
 * then builds the HTTP client, reads the channel and starts third-party tools. initMainProcess
 * runs from onCreate only when the stored KEY_SHOW_GUIDE flag is false. Otherwise UmengHelper is
 * switched off and initMainProcess is left for a later call. Font scaling is pinned by returning
 * the static fontScale and designScale values.
 */
package com.gallalor.common.app;

import android.content.Context;
import android.util.Log;

import com.gallalor.common.HttpConfig;
import com.gallalor.common.model.AndroidAppViewModel;
import com.gallalor.common.utils.PopupDimensions;
import com.gallalor.common.webview.WebViewHelper;
import com.gallalor.http.HttpInit;
import com.gallalor.mvvm.base.FontScaleApplication;
import com.tencent.mmkv.MMKV;

import unnamed.ChannelConstants;
import unnamed.ChannelHelper;
import unnamed.MmkvStore;
import unnamed.RequestBuilder;
import unnamed.ThirdPartyInit;
import unnamed.UmengHelper;

public class App extends FontScaleApplication {
    public static App instance = null;
    public static App mApp = null;
    /**
     * Returned unchanged by getCustomFontScale and getMaxFontScale; being static, a change here
     * affects every later call.
     */
    public static Float fontScale = -0.0F;
    public static Float designScale = 1.2f;

    protected boolean debuggable;
    protected String channel;
    protected String logTag = "ExbApp";

    private boolean hasInitCommonUtils = false;
    private boolean hasInitUmeng = false;

    private void initHttpClient() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPrivateKey("YOUR_RSA_PRIVATE_KEY");
        requestBuilder.setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4jcdECuY/RZRrpjPLdCf5HWVF8XscZWOoO7Xd7YOGHUwzKqThNLWTH5+DJUPfEEopYwXHeXfKQ+OIro22nbrL2W70dWMDP4WuXMx42vW12Hhn88HVBIDqhympSgrrjv8RfxzC4NiDnvTpg0mfsqw4UiH0Gxn7sNvtjzgZPQufHmZYCXFn201EoIn5+1Xqrr29FuRU4905y6/p9+1Ctc7fIwuxdx2Wv2o2OaI8KmWQ/RvmH74EF5BsgNZrwFTw3Sr0ks2zIIjy4jI/KBs6tNDMV1s5IFrQydkz/8b/yr/VsQQmfvveXQ1zyDG8mUYJlJFERaBSHC1DrLAUqJ6+N7FKQIDAQAB");
        requestBuilder.setChannelCode(ChannelConstants.DEFAULT_CHANNEL);
        requestBuilder.setRequestType("f");
        requestBuilder.setResponseType("n");
        HttpInit.init(getApplicationContext(), HttpConfig.getInstance(), debuggable, "80680", requestBuilder);
    }

    private void initMmkv() {
        MMKV.initialize(this);
    }

    private void initUmeng() {
        UmengHelper.init(this);
        UmengHelper.preInit(this);
        Log.e(logTag, "Umeng channel = " + channel);
    }

    private void initThirdParty() {
        if (debuggable) {
            ThirdPartyInit.enableDebugMode();
            ThirdPartyInit.initDebugLog();
            ThirdPartyInit.initDebugTools();
        }
        ThirdPartyInit.init(this);
    }

    private void initChannel() {
        channel = ChannelHelper.getInstance().getChannel();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        instance = this;
        mApp = this;
        // Set before onCreate runs, so the debug branch of initThirdParty and the flag passed to
        // HttpInit both read this value.
        debuggable = false;
        initMmkv();
        WebViewHelper.init(instance);
    }

    public boolean isSpecialChannel() {
        // Before initChannel runs, channel is null and this returns false.
        return ChannelConstants.SPECIAL_CHANNEL.equals(channel);
    }

    public boolean isGoToMainActivity() {
        // A missing key yields the default 1, so the answer is true until a different value is
        // stored.
        return MmkvStore.getInt("KEY_TO_MAIN_ACTIVITY", 1) == 1;
    }

    public boolean isTtLive() {
        // Boolean.TRUE.equals treats a null LiveData value as false instead of failing on
        // unboxing.
        return Boolean.TRUE.equals(AndroidAppViewModel.INSTANCE.isTTLiveData().getValue());
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public String getChannel() {
        return channel;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        initComponents();
        AndroidAppViewModel.INSTANCE.checkAppState();
        // Defaults to true, so on a run with no stored value the main-process setup is skipped
        // here and UmengHelper stays disabled until initMainProcess is called.
        boolean needDeferInit = MmkvStore.getBoolean("KEY_SHOW_GUIDE", true);
        if (needDeferInit) {
            UmengHelper.setUmengEnabled(false);
        } else {
            initMainProcess();
        }
    }

    protected void initComponents() {
        try {
            // Any Throwable from loading the native library is swallowed, so startup continues
            // without it.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable ignore) {
        }

        initHttpClient();
        // Runs before initThirdParty and before initMainProcess, so channel is already set when
        // initUmeng logs it.
        initChannel();
        initThirdParty();
    }

    //固定字体缩放
    @Override
    public float getCustomFontScale() {
        return fontScale;
    }

    public void initMainProcess() {
        boolean isMainProcess = ProcessUtils.isMainProcess(this);
        // The flags make repeated calls harmless: UmengHelper setup happens at most once and only
        // in the main process, and PopupDimensions is set up at most once in any process.
        // initAppConfig still runs on every call.
        if (!this.hasInitUmeng && isMainProcess) {
            this.hasInitUmeng = true;
            this.initUmeng();
        }

        if (!this.hasInitCommonUtils) {
            this.hasInitCommonUtils = true;
            PopupDimensions.init(this);
        }
        AppInitModel.INSTANCE.initAppConfig(this, debuggable);
    }

    //最大放大字体
    @Override
    public float getMaxFontScale() {
        return designScale;
    }

    public String getInitSummary() {
        return AppInitModel.INSTANCE.getOaid();
    }
}
