/*
 * Base for platform components. The two final lifecycle entry points store their arguments, then
 * call the subclass hook, so the getters already return the new Application, config, game info and
 * Activity inside onAppCreate() and onCreate(Bundle). The getters return null before the matching
 * entry point has run.
 */
package com.ixraro.mgp.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

public abstract class AbstractBase implements TemplateInterface {

	private Activity activity;
	private Application application;
	private PlatformConfig config;
	private GameInfo gameInfo;

	/**
	 * getClass() is the runtime class, so each subclass reports its own fully qualified name.
	 */
	public String name() {
		return this.getClass().getName();
	}

	@Override
	public final void onAppCreate(final Application application,
			final PlatformConfig config, final GameInfo gameInfo) {
		this.application = application;
		this.config = config;
		this.gameInfo = gameInfo;
		// Runs after the three fields are stored so the hook can read them.
		onAppCreate();
	}

	@Override
	public final void onCreate(final Activity activity,
			final Bundle savedInstanceState) {
		this.activity = activity;
		onCreate(savedInstanceState);
	}

	public Activity getActivity() {
		return activity;
	}

	public Application getApplication() {
		return application;
	}

	public PlatformConfig getConfig() {
		return config;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	protected abstract void onAppCreate();

	protected abstract void onCreate(Bundle savedInstanceState);

	@Override
	public void onTerminate() {
	}

}
