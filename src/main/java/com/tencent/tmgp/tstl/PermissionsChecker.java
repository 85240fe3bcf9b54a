/*
 * Checks runtime permissions against the application context.
 */
package com.tencent.tmgp.tstl;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检测器
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Only the application context is kept, so an Activity passed in is not held.
        mContext = context.getApplicationContext();
    }

    // 是否缺少任一权限
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first permission that is not granted; with no permissions given it returns
        // false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
