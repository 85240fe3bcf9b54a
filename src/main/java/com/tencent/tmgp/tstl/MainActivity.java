/*
 * Hosts the game: onCreate records process-wide statics (the activity, its pid, the API level and
 * the package manager), forces immersive fullscreen with short-edge cutout layout, and initializes
 * PlatformSdk. It then forwards any stored actual_url to Unity, starts the native and voice
 * engines, and sends the Launch_Android message. Lifecycle, focus and configuration callbacks pass
 * through to NativeManager or Unity. Screen sizes cached in init are compared later so Unity hears
 * of a resize only when the native size really changes. Static helpers such as IsAudioPermitted
 * read CurActivity, so they need onCreate to have run first.
 */
package com.tencent.tmgp.tstl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.zenlanor.tlbb.NativeManager;
import com.zenlanor.tlbb.TlbbLog;
import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.sdk.PlatformSdk;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends GameActivity implements View.OnSystemUiVisibilityChangeListener {
    /**
     * The default of 14 is only a placeholder until InitAttributes overwrites it with the running
     * SDK_INT.
     */
    public static int CurAndroidApiLevel = 14;
    /**
     * Set in InitAttributes; while it is null, IsAudioPermitted throws a NullPointerException and
     * onConfigurationChanged does nothing.
     */
    public static MainActivity CurActivity;
    public static String mMessageObjName = "";
    public static PackageManager packageManager;
    public static int ProcessId = -1;
    public static boolean firstLogin;
    public static String actual_url;
    Map<String, Integer> mPermissions;
    View mDecorView = null;
    public boolean IsUserAgree = false;
    public boolean ReAskResult = false;
    boolean IsInitOK = false;
    private boolean isPaused = false;

	/**
	 * Zero means init has not yet cached a size from NativeManager, and onConfigurationChanged
	 * relies on that to skip.
	 */
	int screenHeight = 0;
	int screenWidth = 0;

    /**
     * Runs after super.onCreate and before init, so the statics and PlatformSdk are ready before
     * native and voice setup.
     */
    void InitAttributes() {
        MainActivity.CurActivity = this;
        ProcessId = android.os.Process.myPid();
        CurAndroidApiLevel = android.os.Build.VERSION.SDK_INT;
        packageManager = getPackageManager();
        // Sticky immersive mode lets a swipe show the bars for a moment; they hide again on their
        // own.
        if (CurAndroidApiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mDecorView = getWindow().getDecorView();
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            mDecorView.setSystemUiVisibility(uiFlags);
        }
        if (CurAndroidApiLevel >= Build.VERSION_CODES.M) {
            List<String> missPermission = new ArrayList<>();
            {
                missPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // Short-edges mode lets content extend into the display cutout on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Reapplies the same three flags; on API 14 and above the decor view is already cached
        // here.
        HideNavigation();
        PlatformSdk.init(MainActivity.CurActivity);
    }
    /***
     * 游戏任务开始
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TlbbLog.d("MainActivity onCreate");
        super.onCreate(savedInstanceState);
        InitAttributes();
        // actual_url is a static assigned outside this class; when it is null, nothing is sent to
        // Unity.
        TlbbLog.d("The actual url is " + MainActivity.actual_url);
        if (MainActivity.actual_url != null) {
            UnityPlayer.UnitySendMessage("NativeHelper", "UrlDataFromH5", MainActivity.actual_url);
        }
        // init must run before LaunchGame, so native and voice engines exist before the Launcher
        // object receives "0".
        this.init();
        LaunchGame("0");
        TlbbLog.d("MainActivity onCreate ok");
    }

    /**
     * 初始化游戏参数
     */
    private void init() {
        TlbbLog.d("MainActivity init");
		
        screenHeight = NativeManager.GetScreenHeight();
        screenWidth = NativeManager.GetScreenWidth();

        // Each engine start is caught on its own, so a native failure does not stop voice init;
        // IsInitOK still becomes true when both throw.
        try {
            NativeManager.OnCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IsInitOK = true;
        NativeManager.CallMessageAgree();
        TlbbLog.d("MainActivity init ok");
    }

    /**
     * Adds the layout-stable and layout-fullscreen flags that HideNavigation lacks, so content is
     * laid out as if the bars were absent and does not resize when they briefly appear.
     */
    private View setSystemUiVisilityMode() {
        View decorView = MainActivity.this.getWindow().getDecorView();
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(visibility);
        return decorView;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Reapplies the hiding flags whenever system UI visibility changes, so the navigation bar
        // does not stay visible.
        try {
            HideNavigation();//防止导航栏出现
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void HideNavigation() {
        // Fetches the decor view lazily when InitAttributes skipped it, which happens below API
        // 14.
        if (mDecorView == null)
            mDecorView = getWindow().getDecorView();
        if (mDecorView != null)
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void SetMessageObjName(String name) {
        mMessageObjName = name;
    }

    // Activity生命周期
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeManager.onDestroy();
        Log.e("LWN_MSDK", "onDestroy");
    }

    @Override
    protected void onResume() {
        isPaused = false;
        TlbbLog.d("onResume");
        super.onResume();
        HideNavigation();
    }

    @Override
    protected void onPause() {
        isPaused = true;
        TlbbLog.d("onPause");
        super.onPause();
    }

    /**
     * Returns true only when both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS are granted; one missing
     * permission gives false.
     */
    public static boolean IsAudioPermitted() {
        PackageManager pm = CurActivity.getPackageManager();
        if (PackageManager.PERMISSION_GRANTED != pm.checkPermission(Manifest.permission.RECORD_AUDIO, CurActivity.getPackageName())
                || PackageManager.PERMISSION_GRANTED != pm.checkPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS, CurActivity.getPackageName())) {
            return false;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the full layout flags on every focus gain or loss, before native code is told
        // about the change.
        setSystemUiVisilityMode();
        NativeManager.onWindowFocusChanged(hasFocus);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Skips the check until init has cached positive sizes.
		if (CurActivity != null && screenHeight > 0 && screenWidth > 0)
		{
			int screenHeightSwap = NativeManager.GetScreenHeight();
			int screenWidthSwap = NativeManager.GetScreenWidth();

			// Acts only for a positive size that differs from the cache. For example, 1080x2340
			// becoming 2340x1080 after rotation updates the cache and notifies Unity once; a
			// repeated change with the same size sends nothing.
			if (screenHeightSwap > 0 && screenWidthSwap > 0 && (screenHeight != screenHeightSwap || screenWidth != screenWidthSwap))
			{
				screenHeight = screenHeightSwap;
				screenWidth = screenWidthSwap;

				CurActivity.runOnUiThread(new Runnable(){
					public void run() {
						UnityPlayer.UnitySendMessage("NativeHelper", "OnScreenSizeChanged", "");
					}
				});
			}
		}
	}

    /**
     * stype is passed unchanged as the Launch_Android argument; onCreate passes "0".
     */
    void LaunchGame(String stype)
    {
        Log.d("LaunchGame", stype);
        UnityPlayer.UnitySendMessage("Launcher", "Launch_Android", stype);
    }

    /**
     * Reflects the latest onPause or onResume call.
     */
    public boolean IsPaused() {
        return isPaused;
    }
}
