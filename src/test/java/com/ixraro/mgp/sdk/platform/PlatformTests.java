/*
 * Shared test helpers. await keeps draining the Robolectric main looper until a condition holds,
 * so answers that background network work posts there get delivered. validateInfo turns a login
 * result's base64 validateInfo field back into a JSON object using DES decryption.
 */
package com.ixraro.mgp.sdk.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Test help: lets network answers reach the main looper, and opens a login's validateInfo. */
public class PlatformTests {

    public static void await(BooleanSupplier done) {
        // The deadline is ten seconds of wall-clock time. The looper is drained before each check,
        // so a condition that is already met after one idle returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // Once the deadline has passed, the loop stops at the next check with a "timed out"
            // assertion failure.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The login payload, decrypted as the login server does (DES with the platform key). */
    public static JSONObject validateInfo(JSONObject loginResult) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DES in ECB mode with PKCS5 padding, keyed from the UTF-8 bytes of the fixed platform key
        // string. The same bytes must be used on both sides, or doFinal fails with a padding
        // error.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("mgp#2017".getBytes("UTF-8"))));
        // The field is read from the result's "data" object and base64-decoded without line
        // wrapping before it is decrypted.
        byte[] data = Base64.decode(loginResult.getJSONObject("data").getString("validateInfo"), Base64.NO_WRAP);
        return new JSONObject(new String(cipher.doFinal(data), "UTF-8"));
    }
}
