/*
 * Checks AN_Bridge's object-store uploads and deletes end to end under Robolectric. setUp starts
 * the back end, empties UnityPlayer.messages and writes 300,000 seeded random bytes to a cache
 * file. Each test calls InitCos before UploadFile or DeleteFileFromCos. Results arrive as strings
 * in UnityPlayer.messages; result() polls that list and takes them in order. stored() reads the
 * object back over plain HTTP, so each check sees what the store really holds.
 */
package com.zenlanor.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import host.backend.BackendServer;

/** Uploads: AN_Bridge against the back-end stand-in's object store. */
@RunWith(RobolectricTestRunner.class)
public class AN_BridgeTest {

    /**
     * SECRET is a key the store accepts, as the first test's success shows; the second test
     * re-inits with another secret to provoke a 403.
     */
    private static final String APP_ID = "1251234567", SECRET = "cosSecretKey0123456789";
    private File file;
    private byte[] data;

    @Before
    public void setUp() throws Exception {
        // start() reuses a server that is already up, so stored objects survive between tests;
        // each test uses its own destination paths (1001, 1002, 1003) to stay apart.
        BackendServer.start();
        // Without this, a result left over from an earlier test would be taken as this test's
        // first result.
        UnityPlayer.messages.clear();
        data = new byte[300_000];
        // Seed 7 makes the payload identical on every run.
        new Random(7).nextBytes(data);
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        Files.write(file.toPath(), data);
    }

    /** Waits for the next upload/delete result Unity hears. */
    private static String result() throws InterruptedException {
        // 200 polls of 50 ms give the bridge about 10 seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            synchronized (UnityPlayer.messages) {
                if (!UnityPlayer.messages.isEmpty()) return UnityPlayer.messages.remove(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result reached Unity");
    }

    /** The stored object, or null when the store has none. */
    private static byte[] stored(String dstPath) throws Exception {
        // The path is /cos/<region>/<bucket>/<dstPath>, with the region and bucket passed to
        // InitCos, and GET needs no signature.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18080/cos/ap-hongkong/tlbb-voice/" + dstPath).openConnection();
        // Any non-200 answer counts as absent; a missing object gets 404.
        if (conn.getResponseCode() != 200) return null;
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void uploadStoresTheFileWithProgressAndDeleteRemovesIt() throws Exception {
        AN_Bridge.InitCos(APP_ID, "sts-token", SECRET, "tlbb-voice", "ap-hongkong", true);
        AN_Bridge.UploadFile(file.getPath(), "voice/1001.amr", 1765800000L);
        assertEquals("TXUGCManager|OnUploadResult|1|voice/1001.amr", result());
        // A finished upload leaves the reported progress at exactly 1.
        assertEquals(1f, AN_Bridge.GetUpLoadProgress(), 0f);
        assertArrayEquals(data, stored("voice/1001.amr"));

        AN_Bridge.DeleteFileFromCos("voice/1001.amr", 1765800001L);
        assertEquals("TXUGCManager|OnDeleteResult|1|voice/1001.amr", result());
        assertNull(stored("voice/1001.amr"));
    }

    @Test
    public void missingFileAndRefusedSignatureAreFailures() throws Exception {
        AN_Bridge.InitCos(APP_ID, "sts-token", SECRET, "tlbb-voice", "ap-hongkong", false);
        AN_Bridge.UploadFile(new File(file.getParent(), "none.amr").getPath(), "voice/none.amr", 1765800000L);
        // A failed upload reports 0 and appends the exception, here the class of the missing-file
        // error.
        assertTrue(result().startsWith("TXUGCManager|OnUploadResult|0|voice/none.amr|java.io.FileNotFoundException"));
        AN_Bridge.UploadFile(file.getPath(), "voice/1002.amr", 1765800000L);
        assertEquals("TXUGCManager|OnUploadResult|1|voice/1002.amr", result());

        AN_Bridge.InitCos(APP_ID, "sts-token", "wrongSecret", "tlbb-voice", "ap-hongkong", false);
        AN_Bridge.DeleteFileFromCos("voice/1002.amr", 1765800001L);
        // A refused delete reports the HTTP status and leaves the object in place, as the next
        // assertion checks.
        assertEquals("TXUGCManager|OnDeleteResult|0|voice/1002.amr|HTTP 403", result());
        assertArrayEquals(data, stored("voice/1002.amr"));
        AN_Bridge.UploadFile(file.getPath(), "voice/1003.amr", 1765800000L);
        assertEquals("TXUGCManager|OnUploadResult|0|voice/1003.amr|HTTP 403", result());
        // A refused upload stores nothing under its path.
        assertNull(stored("voice/1003.amr"));
    }
}
