/*
 * Two abstract hooks a hardening plugin fills in: attachBaseContext, named like the Application
 * callback, and initReinforce. PlatformConfig.initParam takes such a plugin as its argument.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;

/**
 * Base of the optional reinforce (app hardening) plugin, which PluginDispatcher loads by name. It
 * starts before anything else.
 */
public abstract class AbstractReinforcePlugin extends AbstractPlugin {

    public abstract void attachBaseContext(Context base);

    /**
     * Runs in Application.onCreate before resources and config are set up.
     */
    public abstract void initReinforce(Application application);
}
