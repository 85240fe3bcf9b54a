package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;

/**
 * Base of the optional reinforce (app hardening) plugin, which PluginDispatcher loads by name. It
 * starts before anything else, and may protect the shipped config.
 */
public abstract class AbstractReinforcePlugin extends AbstractPlugin {

    public abstract void attachBaseContext(Context base);

    /**
     * Runs in Application.onCreate before resources and config are set up.
     */
    public abstract void initReinforce(Application application);

    /**
     * The config file's text as the platform should read it; unchanged unless the plugin
     * encrypts the file.
     */
    public String decryptConfig(String text) {
        return text;
    }
}
