/*
 * Turns resource names into ids through getIdentifier, using the application package, after init
 * has stored a context. Until init runs, every lookup throws, because the context is null.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name, so platform code needs no R class; -1 where a resource is
 * missing.
 */
public class ResourcesUtil {

	private static Context context;

	public static void init(Context ctx) {
		// Keeps the application context, not the caller's, so no Activity is held by this static
		// field.
		context = ctx.getApplicationContext();
	}

	public static int getLayout(String name) {
		return get(name, "layout");
	}

	public static int getId(String name) {
		return get(name, "id");
	}

	public static int getString(String name) {
		return get(name, "string");
	}

	public static int getAnim(String name) {
		return get(name, "anim");
	}

	private static int get(String name, String type) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		// getIdentifier gives 0 for an unknown name, and that is mapped to -1.
		return id == 0 ? -1 : id;
	}
}
