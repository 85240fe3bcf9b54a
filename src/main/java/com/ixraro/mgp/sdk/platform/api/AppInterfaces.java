/*
 * Application-level hooks; these are the same three calls PlatformGame forwards to Core.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.app.Application;
import android.content.Context;

/**
 * The Application callbacks the platform needs, in the order Android calls them.
 */
public interface AppInterfaces {

    void attachBaseContext(Context base);

    void onAppCreate(Application application);

    void onTerminate();
}
