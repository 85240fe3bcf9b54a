/*
 * Static facade over one Core. The three Application calls are passed on as they arrive, and each
 * accessor asks Core again on every call instead of keeping a result.
 */
package com.ixraro.mgp.sdk.platform;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.core.Core;

/**
 * 平台入口: the Application hands its callbacks here, and the game reaches the one Core through
 * game(), lifecycle() and config(), which are null until onCreate has run in the main process.
 */
public class PlatformGame {

    /**
     * Created when the class loads, so it exists before attachBaseContext passes on the first
     * call.
     */
    private static final Core CORE = new Core();

    public static void attachBaseContext(Context base) {
        CORE.attachBaseContext(base);
    }

    public static void onCreate(Application application) {
        CORE.onAppCreate(application);
    }

    public static void onTerminate() {
        CORE.onTerminate();
    }

    public static GameInterface game() {
        return CORE.getGameInterface();
    }

    public static LifecycleInterface lifecycle() {
        return CORE.getLifecycleInterface();
    }

    public static ConfigInterface config() {
        return CORE.getConfigInterface();
    }
}
