/*
 * Stand-in for the publisher SDK's Utils (vng.com.gtsdk, not rebuilt): the activity the SDK works
 * on, its strings and language, logs, and the SDK's one-button alert.
 */
package vng.com.gtsdk.core.helper;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Locale;

import vng.com.gtsdk.core.view.GTDialog;

public class Utils {

    /** The activity the game last handed to the SDK (GTPaymentManager.pay sets it). */
    public static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static String getString(int resId) {
        return activity.getString(resId);
    }

    public static String getCsLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static void printLog(String message) {
        android.util.Log.d("GTSDK", message);
    }

    public static void throwException(Exception e) {
        throw new RuntimeException(e.getMessage(), e);
    }

    public static void showAlert(String title, String message, String button, final GTDialog.GTDialogAction action) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> action.handle()).show();
    }
}
