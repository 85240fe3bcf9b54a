/*
 * Passes the Application's lifecycle on to PlatformGame: base-context attach, create and
 * terminate. The platform hooks run after the framework's own attach and create, but before
 * super.onTerminate.
 */
package com.tencent.tmgp.tstl;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.platform.PlatformGame;

/**
 * The game's Application: hands its callbacks to the platform core.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PlatformGame.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PlatformGame.onCreate(this);
    }

    @Override
    public void onTerminate() {
        PlatformGame.onTerminate();
        super.onTerminate();
    }
}
