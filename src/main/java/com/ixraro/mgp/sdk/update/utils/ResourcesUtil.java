package com.ixraro.mgp.sdk.update.utils;

/** Looks up the update dialogs' resources by name, after init, as the platform's lookup does. */
public class ResourcesUtil extends com.ixraro.mgp.sdk.platform.utils.ResourcesUtil {
}
