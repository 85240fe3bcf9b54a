/*
 * Runs object-store uploads and deletes on TaskExecutor's pool and reports each outcome to Unity.
 * init must be called first with the credentials, bucket and region, because request reads those
 * fields on the worker thread when the task runs. The caller supplies the signing time for each
 * call. Upload progress is one shared field: pushToCos resets it, and concurrent uploads write to
 * the same value.
 */
package com.zenlanor.csvsdk.helper;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.zenlanor.csvsdk.log.NpLog;
import com.zenlanor.csvsdk.task.TaskExecutor;
import com.zenlanor.engine.AN_Bridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads files to and deletes them from the object store (host: the platform config's cosHost)
 * at /cos/<region>/<bucket>/<dstPath>. Each request is signed: header Authorization is
 * "appId:signTime:hex(HmacSHA1(secretKey, method\npath\nsignTime\ntoken))", the token goes in
 * x-cos-security-token. Results reach Unity as "1|dstPath" or "0|dstPath|reason" through
 * OnUploadResult / OnDeleteResult.
 */
public class UploadHelper {

	private static final UploadHelper INSTANCE = new UploadHelper();

	/** Share of the current upload's bytes sent so far, 0 to 1. */
	public volatile float uploadProgress;

	private String appId, token, secretKey, bucket, region;

	public static UploadHelper instance() {
		return INSTANCE;
	}

	public void init(String appId, String token, String secretKey, String bucket, String region) {
		this.appId = appId;
		this.token = token;
		this.secretKey = secretKey;
		this.bucket = bucket;
		this.region = region;
	}

	public void pushToCos(String filePath, String dstPath, long signTime) {
		// Reset before queueing, so a poll right after the call does not show the previous
		// upload's final value.
		uploadProgress = 0;
		request("PUT", new File(filePath), dstPath, signTime, "OnUploadResult");
	}

	public void deleteFromCos(String dstPath, long signTime) {
		request("DELETE", null, dstPath, signTime, "OnDeleteResult");
	}

	private void request(final String method, final File file, final String dstPath, final long signTime, final String callback) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					// A missing file fails early with a FileNotFoundException, reported as
					// 0|dstPath|reason without opening a connection; deletes pass no file and skip
					// this check.
					if (file != null && !file.isFile()) throw new FileNotFoundException(file.getPath());
					String path = "/cos/" + region + "/" + bucket + "/" + dstPath;
					HttpURLConnection conn = (HttpURLConnection) new URL("http://" + PlatformGame.config().cosHost() + path).openConnection();
					conn.setRequestMethod(method);
					// The signed text joins method, path, signTime and token with newlines, for
					// example "PUT\n/cos/<region>/<bucket>/a.png\n<signTime>\n<token>", so a
					// signature is bound to that one operation.
					conn.setRequestProperty("Authorization", appId + ":" + signTime + ":" + sign(method + "\n" + path + "\n" + signTime + "\n" + token));
					conn.setRequestProperty("x-cos-security-token", token);
					if (file != null) {
						long total = file.length();
						conn.setDoOutput(true);
						// Fixed-length streaming sends the file as it is read instead of buffering
						// it all in memory, and it requires exactly total bytes to be written.
						conn.setFixedLengthStreamingMode(total);
						try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
							byte[] buf = new byte[8192];
							long sent = 0;
							for (int n; (n = in.read(buf)) > 0; ) {
								out.write(buf, 0, n);
								sent += n;
								// Example: after 8192 of 32768 bytes, progress is 0.25.
								uploadProgress = (float) sent / total;
							}
						}
					}
					// getResponseCode completes the exchange; any 2xx counts as success (204 / 100
					// = 2), while a 404 gives the reason "HTTP 404".
					int code = conn.getResponseCode();
					conn.disconnect();
					if (code / 100 != 2) error = "HTTP " + code;
				} catch (Exception e) {
					// Any failure, including signing or I/O, becomes the exception's text in the
					// reason.
					error = e.toString();
				}
				// The reason is added only on failure, so the message has two fields on success
				// and three on failure.
				String result = (error == null ? "1" : "0") + AN_Bridge.UNITY_SPLITTER + dstPath
						+ (error == null ? "" : AN_Bridge.UNITY_SPLITTER + error);
				NpLog.d(method + " " + dstPath + ": " + result);
				AN_Bridge.SendMessageToUnity(result, callback);
			}
		});
	}

	private String sign(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
		StringBuilder sb = new StringBuilder();
		// Each byte becomes two lowercase hex digits, so the 20-byte SHA-1 MAC gives 40
		// characters.
		for (byte b : mac.doFinal(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
