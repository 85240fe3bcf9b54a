/*
 * Reads a system property by reflection on android.os.SystemProperties.get(key, default); any
 * reflection failure is logged and the default is returned.
 */
package com.zenlanor.tlbb;

/**
 * Reads system properties through the hidden android.os.SystemProperties.
 */
public class PropertyUtils {

    public static String get(String key, String defaultValue) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            TlbbLog.e("PropertyUtils.get " + key + ": " + e);
            return defaultValue;
        }
    }
}
