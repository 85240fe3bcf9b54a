/*
 * These tests cover the update flow. Update.start takes an UpdateInfo and opens a notice chosen by
 * update level, followed by Wi-Fi consent, network-error or download dialogs depending on the
 * active network. Downloads go through DownloadTask, which splits the file into ranges saved in
 * DBDao so that a paused task can resume. setUp resets the shared state each test relies on:
 * FileProvider roots, mounted storage with ample space, Wi-Fi, and the Update singleton's flags.
 * The resume test serves the file from its own HttpServer so it can record every Range asked for.
 */
package com.ixraro.mgp.sdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.service.DownloadTask;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateDownloadDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNetErrorDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNoForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateWifiNoticeDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import host.backend.BackendServer;

/** The update dialogs by level and network, and the ranged, resumable download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * The same package served by BackendServer.
	 */
	private static final String FILE = "http://127.0.0.1:18080/files/ttl3dmb-1.12.0.0.apk";
	private Activity activity;
	private File folder;

	@BeforeClass
	public static void backend() {
		BackendServer.start();
	}

	@Before
	public void setUp() {
		// FileProvider keeps its roots per authority; each test has its own storage folders.
		((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// At 4 KB per block (100 blocks is 400 KB), 100000 blocks is about 400 MB, well above the
		// 655360-byte package.
		space(100000);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		network(ConnectivityManager.TYPE_WIFI);
		// The Update singleton outlives each test, so Wi-Fi consent and the downloaded flag are
		// reset.
		Update.getInstance().setWillingDownloadWithoutWifi(false);
		Update.getInstance().setDownloaded(false);
		// The folder where the tests expect downloaded files to land.
		folder = new File(Environment.getExternalStorageDirectory(), "cymg/download");
	}

	private static void space(int blocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
	}

	/** The active network: a ConnectivityManager type, or -1 for none. */
	private void network(int type) {
		// -1 sets no active network at all. Any other value is a connected network of that type.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private void start(int level, String url) {
		Update.getInstance().start(activity, info(level, url));
	}

	private static UpdateInfo info(int level, String url) {
		UpdateInfo info = new UpdateInfo();
		info.setUpdate_level(level);
		info.setDownload_url(url);
		info.setApp_new_version("1.12.0.0");
		info.setUpdate_title("New");
		info.setUpdate_description("Fixes");
		// 655360 bytes, more than the 400 KB that space(100) leaves free.
		info.setPackage_size(655360);
		return info;
	}

	private static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null once the latest dialog has been dismissed, so a test can check that nothing
		// is open.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static View view(Dialog dialog, String id) {
		return dialog.findViewById(ResourcesUtil.getId(id));
	}

	private static String text(Dialog dialog, String id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	/**
	 * This await differs from the shared one. It runs one main-looper task per step and sleeps 5
	 * ms only when the queue is idle, with a 20 s deadline. The condition can therefore be sampled
	 * between single tasks, which the progress check below relies on.
	 */
	private static void await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			if (looper.isIdle())
				sleep(5);
			else
				looper.runOneTask();
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static byte[] served(String url) throws Exception {
		// Reads the served bytes directly so the saved file can be compared against them.
		return new URL(url).openStream().readAllBytes();
	}

	@Test
	public void requestedUpdateDownloadsWholeFileWithProgressAndInstalls() throws Exception {
		UpdateInfo[] got = new UpdateInfo[1];
		NetCenter.getInstance().requestUpdate(new OnRequestListener<UpdateInfo>() {
			public void onSuccess(UpdateInfo result) {
				// The update answer is stored and handed straight to Update, as the app does.
				Update.getInstance().start(activity, got[0] = result);
			}

			public void onFailed(String message) {
				fail(message);
			}

			public void onFinish() {
			}
		});
		await(() -> got[0] != null);
		Dialog notice = shown(); // the app is 1.11.0.0: a non-forced update
		assertTrue(notice instanceof CYMGUpdateNoForceNoticeDialog);
		assertTrue(text(notice, "cymg_update_message").startsWith("New server list and bug fixes."));
		// Accepting the non-forced notice opens the download dialog.
		view(notice, "cymg_update_ok_btn").performClick();

		Dialog download = shown();
		assertTrue(download instanceof CYMGUpdateDownloadDialog);
		ProgressBar bar = (ProgressBar) view(download, "cymg_update_progress");
		Set<Integer> seen = new TreeSet<>();
		// The progress is sampled at every looper step until the install intent is started. More
		// than five distinct values, ending at 100, show that progress moved in steps.
		await(() -> {
			seen.add(bar.getProgress());
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		assertEquals("下载完成", text(download, "cymg_update_status"));
		assertTrue("progress " + seen, seen.size() > 5 && seen.contains(100));
		assertEquals("安装", text(download, "cymg_update_ok_btn"));

		File apk = new File(folder, "ttl3dmb-1.12.0.0.apk");
		assertArrayEquals(served(got[0].getDownload_url()), Files.readAllBytes(apk.toPath()));
		// The download goes to a .temp file, which is gone after completion.
		assertFalse(new File(apk.getPath() + ".temp").exists());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent uses a content URI from the FileProvider authority, not a file path.
		assertEquals("content://com.gs2.ttl3dmb.provider/external/cymg/download/ttl3dmb-1.12.0.0.apk", install.getDataString());

		// A finished download opens the download dialog directly, which installs it again.
		Update.getInstance().start(activity, got[0]);
		// A new download dialog is shown, and it starts the same install intent again.
		assertTrue(shown() != download && shown() instanceof CYMGUpdateDownloadDialog);
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(install.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void levelPicksTheNotice() {
		// A fresh Update rather than the singleton. Level 0 opens no dialog.
		Update first = new Update(); // as at the game's first start
		first.start(activity, info(0, FILE));
		assertNull(ShadowDialog.getLatestDialog());
		first.destroyUpdate(); // no dialog was opened: nothing to pause

		start(1, FILE);
		Dialog notice = shown();
		assertTrue(notice instanceof CYMGUpdateNoForceNoticeDialog);
		assertEquals("New", text(notice, "cymg_update_title"));
		// The non-forced notice has a cancel button. Cancelling closes it and leaves the activity
		// running.
		assertEquals("以后再说", text(notice, "cymg_update_cancel_btn"));
		view(notice, "cymg_update_cancel_btn").performClick();
		assertNull(shown());
		assertFalse(activity.isFinishing());

		start(2, FILE);
		Dialog forced = shown();
		assertTrue(forced instanceof CYMGUpdateForceNoticeDialog);
		assertEquals(View.GONE, view(forced, "cymg_update_cancel_btn").getVisibility());
		// The forced notice hides its cancel button, and pressing back finishes the activity.
		forced.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutWifiAsksFirstWithoutNetworkShowsNetErrorAndACancelReopensTheDownload() {
		network(ConnectivityManager.TYPE_MOBILE);
		start(1, FILE);
		// On a mobile network, accepting the notice asks for Wi-Fi consent first.
		view(shown(), "cymg_update_ok_btn").performClick();
		Dialog wifi = shown();
		assertTrue(wifi instanceof CYMGUpdateWifiNoticeDialog);

		network(-1);
		// Giving consent with no network shows the network-error dialog instead of downloading.
		view(wifi, "cymg_update_ok_btn").performClick();
		Dialog error = shown();
		assertTrue(error instanceof CYMGUpdateNetErrorDialog);
		view(error, "cymg_update_ok_btn").performClick();
		// Retrying with still no network opens another network-error dialog.
		assertTrue(shown() != error && shown() instanceof CYMGUpdateNetErrorDialog);

		network(ConnectivityManager.TYPE_MOBILE); // the Wi-Fi consent holds
		view(shown(), "cymg_update_ok_btn").performClick();
		Dialog download = shown();
		assertTrue(download instanceof CYMGUpdateDownloadDialog);
		// Cancelling is done only after the download has completed.
		await(() -> Update.getInstance().isDownloaded());
		view(download, "cymg_update_cancel_btn").performClick();
		assertNull(shown());
		// The cancel is remembered in UpdateSpUtil.
		assertTrue(UpdateSpUtil.isUpdateCanceled(activity));
		// The await waits until the button no longer shows the running-download label.
		await(() -> !"暂停".equals(text(download, "cymg_update_ok_btn")));

		start(1, FILE);
		Dialog again = shown();
		assertTrue(again != download && again instanceof CYMGUpdateDownloadDialog);
		// The cancelled download waits, paused, for the player.
		assertEquals("继续", text(again, "cymg_update_ok_btn"));
	}

	@Test
	public void tooLittleSpaceOrFailedRequestIsShownAsFailure() {
		// 100 blocks of 4 KB is less than the 655360-byte package, so the download fails on space.
		space(100); // 400 KB free
		start(2, FILE);
		view(shown(), "cymg_update_ok_btn").performClick();
		Dialog full = shown();
		await(() -> text(full, "cymg_update_status").startsWith("下载失败"));
		assertEquals("下载失败：SD卡空间不足", text(full, "cymg_update_status"));
		// After a failure, the status names the cause and the OK button offers a retry.
		assertEquals("重试", text(full, "cymg_update_ok_btn"));

		space(100000);
		start(2, FILE.replace("ttl3dmb-1.12.0.0", "missing"));
		view(shown(), "cymg_update_ok_btn").performClick();
		Dialog missing = shown();
		await(() -> text(missing, "cymg_update_status").startsWith("下载失败"));
		// A missing file is reported with its HTTP status.
		assertEquals("下载失败：HTTP 404", text(missing, "cymg_update_status"));
	}

	/** Records the last event; pauses the given task at its first progress. */
	private static class Recorder implements DownloadListener {
		/**
		 * The field is written from download threads and read by the test thread, hence volatile.
		 */
		volatile String event;
		DownloadTask pauseAtFirstProgress;

		public void onDownloadStart(DownloadAppInfo appInfo) {
		}

		public void onDownloading(DownloadAppInfo appInfo, int downloadedSize) {
			// The task is paused from inside its own first progress callback.
			if (pauseAtFirstProgress != null)
				pauseAtFirstProgress.pause();
		}

		public void onDownloadPaused(DownloadAppInfo appInfo) {
			event = "paused";
		}

		public void onDownloadFailed(DownloadAppInfo appInfo, String reason) {
			event = "failed " + reason;
		}

		public void onDownloadSuccess(DownloadAppInfo appInfo) {
			event = "success";
		}
	}

	@Test
	public void withoutMountedStorageTheDevicesOnlyVolumeTakesTheDownload() throws Exception {
		File volume = Environment.getExternalStorageDirectory();
		// The one registered volume is mounted while the external storage state is unmounted. The
		// download must land in that volume's cymg/download folder.
		shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("internal", volume, "phone", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		DownloadAppInfo app = new DownloadAppInfo();
		app.setDownload_url(FILE);
		Recorder recorder = new Recorder();
		new DownloadTask(activity, app, new DBDao(activity), recorder).start();
		await(() -> recorder.event != null);
		assertEquals("success", recorder.event);
		assertArrayEquals(served(FILE), Files.readAllBytes(new File(volume, "cymg/download/ttl3dmb-1.12.0.0.apk").toPath()));
	}

	@Test
	public void pauseThenStartAgainResumesFromTheSavedRanges() throws Exception {
		byte[] served = served(FILE);
		Set<String> ranges = new HashSet<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		// A request without Range gets the whole file with 200. "bytes=a-b" gets bytes a to b,
		// with b capped at the last byte, as a 206 with Content-Range. For a 1000-byte file,
		// "bytes=0-0" answers with the single first byte and "/1000" as the total.
		server.createContext("/", ex -> { // the served file again, recording each Range asked for
			String range = ex.getRequestHeaders().getFirst("Range");
			int start = 0, end = served.length - 1;
			if (range != null) {
				synchronized (ranges) {
					ranges.add(range);
				}
				// substring(6) drops the "bytes=" prefix.
				String[] bounds = range.substring(6).split("-");
				start = Integer.parseInt(bounds[0]);
				end = Math.min(end, Integer.parseInt(bounds[1]));
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + served.length);
			}
			ex.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
			ex.getResponseBody().write(served, start, end - start + 1);
			ex.close();
		});
		server.start();
		try {
			DownloadAppInfo app = new DownloadAppInfo();
			app.setDownload_url("http://127.0.0.1:" + server.getAddress().getPort() + "/files/resume.apk");
			DBDao dao = new DBDao(activity);
			Recorder first = new Recorder();
			first.pauseAtFirstProgress = new DownloadTask(activity, app, dao, first);
			first.pauseAtFirstProgress.start();
			await(() -> first.event != null);
			assertEquals("paused", first.event);
			// the threads save their progress as they end
			List<Thread> threads = org.robolectric.util.ReflectionHelpers.getField(first.pauseAtFirstProgress, "mThreads");
			await(() -> threads.stream().noneMatch(Thread::isAlive));

			List<DownloadThreadInfo> saved = dao.getDownloadThreadInfos(app.getDownload_url());
			// "bytes=0-0" is the size request. The loop adds one resume range for each unfinished
			// part.
			Set<String> expected = new HashSet<>(Set.of("bytes=0-0")); // the size
			int next = 0, done = 0;
			// Saved parts must be contiguous, each starting where the previous one ends. Completed
			// bytes are capped at the part's length. For example, a part from 0 to 1000 with 300
			// done expects the request "bytes=300-1000".
			for (DownloadThreadInfo info : saved) {
				assertEquals(next, info.getStartPos());
				next = info.getEndPos();
				done += Math.min(info.getCompeleteSize(), info.getEndPos() - info.getStartPos());
				if (info.getStartPos() + info.getCompeleteSize() < info.getEndPos())
					expected.add("bytes=" + (info.getStartPos() + info.getCompeleteSize()) + "-" + info.getEndPos());
			}
			// Three parts, the last ending at the file length, with some but not all bytes
			// fetched.
			assertEquals(3, saved.size());
			assertEquals(served.length, next);
			assertTrue("saved " + done, done > 0 && done < served.length);
			assertTrue(new File(folder, "resume.apk.temp").exists());

			// Only the second task's requests are compared.
			ranges.clear();
			Recorder second = new Recorder();
			new DownloadTask(activity, app, dao, second).start();
			await(() -> second.event != null);
			assertEquals("success", second.event);
			// The resumed task asks only for the size and the unfinished remainders.
			assertEquals(expected, ranges);
			assertArrayEquals(served, Files.readAllBytes(new File(folder, "resume.apk").toPath()));
			// The saved parts are deleted once the download succeeds.
			assertTrue(dao.getDownloadThreadInfos(app.getDownload_url()).isEmpty());
		} finally {
			server.stop(0);
		}
	}
}
