/*
 * Bridges the Unity game and Android. Static methods called from the game read device facts such
 * as API level, memory, storage, screen and cutout sizes, SIM operator, battery and permissions,
 * and push results back through UnityPlayer.UnitySendMessage to the object named by
 * ObserverGameObject, under method names the game side must handle. Most methods read the shared
 * static MainActivity.CurActivity and return a neutral value (0, -1, "0", "NULL" or false) or do
 * nothing when it is null. OnCreate must run once that activity exists; onDestroy undoes its
 * receiver registration. Window and dialog work is posted with runOnUiThread so it runs on the
 * main thread whichever thread calls in.
 */
package com.zenlanor.tlbb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.tmgp.tstl.MainActivity;
import com.tencent.tmgp.tstl.PermissionsCheckerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class NativeManager {
	
    /**
     * AskPermission sends 100 + index as its request code. Indices 0 to 3 of
     * allRequiredPermissions therefore arrive as 100 to 103, matching the phone-state,
     * write-storage, audio and camera constants here, and index 4 arrives as 104.
     */
    public static final int WRITE_STORAGE_PERMISSION_CODE = 101;
    public static final int AUDIO_PERMISSION_CODE = 102;
    public static final int CAMERA_PERMISSION_CODE = 103;
    public static final int LOCATION_PERMISSION_CODE = 104;
    public static final int PHONE_STATE_PERMISSION_CODE = 100;
    public static final int SMS_PERMISSION_CODE = 105;
    public static final int READ_STORAGE_PERMISSION_CODE = 106;


    private static String[] needPermissions = new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The order is part of the contract: CheckPermission reports one entry per element in this
     * order, and AskPermission and CheckPermission1 take an index into it. Index 5 is never
     * checked or requested by those methods.
     */
    private static String[] allRequiredPermissions = new String[]{
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.SEND_SMS,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    
    /**
     * Tag used only by ShowLog, so game-side log lines can be filtered apart from TlbbLog output.
     */
    private static String GameTag = "TLBBGame";
    /**
     * Every UnitySendMessage call in this class targets the GameObject with this name. Renaming it
     * here requires a matching object in the Unity scene, or the messages find no receiver.
     */
    public static String ObserverGameObject = "NativeHelper";
    /**
     * Created only by SetDebug(true) and released and cleared by onDestroy. It stays null when
     * debug mode was never switched on.
     */
    private static NativeLogRecord nativeLogRecord;

    /**
     * Both component names are set in OnCreate. ChangeIcon does nothing while either is null, so
     * it has no effect before OnCreate has run.
     */
    private static ComponentName defaultComponentName;
    private static ComponentName newIconComponentName;

    private static int answerDialog = 0;

    public static void OnCreate() {
        // Every message below is sent synchronously during this call, so the game-side object must
        // already exist when the activity invokes OnCreate.
        TlbbLog.d("NativeManager OnCreate");

        // Without an activity none of the later steps can run, including receiver registration and
        // component setup. onDestroy then also returns early, so the two stay paired.
        if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:OnCreate-----------------MainActivity.CurActivity = null!");
            return;
        }

        //1.android api level
        UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetAndroidAPILevel", String.valueOf(MainActivity.CurAndroidApiLevel));

        //2.vtStatus On some emulators
        String vtStatus = PropertyUtils.get("androVM.vt_status", "-1");
        // "-1" is passed to PropertyUtils.get as the default value, so the game receives "-1" when
        // the property is not available.
        UnityPlayer.UnitySendMessage(ObserverGameObject, "AndroidGetVTEnable", vtStatus);

        //3.fingerprint
        String fingerPrint = PropertyUtils.get("ro.build.fingerprint", "");
        UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetFingerPrint", fingerPrint);

        //4.TotalMemory
        int totalMem = GetTotalMemory();
        // GetTotalMemory returns megabytes, or -1 on failure, and the value is sent as its decimal
        // string.
        UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetTotalMemory", String.valueOf(totalMem));

        //5.Telephony
        String telephonyIdx = getSimOperatorInfo();
        // The value is one of "0" to "3" as mapped by getSimOperatorInfo.
        UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetTelephony", telephonyIdx);
        
        //6.LibsPath
        GetAppLibsPath();
        
        
        // Battery-changed is a sticky broadcast, so the receiver gets the current level soon after
        // registering and then every change. onDestroy unregisters it on the same activity.
        MainActivity.CurActivity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The return value is not used here. StartNotificationServices reports 1 even when
        // starting the service threw.
        StartNotificationServices();

        // ChangeIcon disables this component and enables the second one. The second name is built
        // from the package name, so the component declared for it must be named exactly
        // "<package>.ChangeIcon".
        defaultComponentName = new ComponentName(MainActivity.CurActivity, PermissionsCheckerActivity.class);
        newIconComponentName = new ComponentName(MainActivity.CurActivity.getBaseContext(), MainActivity.CurActivity.getPackageName() + ".ChangeIcon");
        
        TlbbLog.d("NativeManager OnCreate ok");
    }
    
    /**
     * 	切换图标(别名)
     */
    public static void ChangeIcon()
    {
    	// All three must be set; a call made before OnCreate falls through silently.
    	if(MainActivity.packageManager != null && defaultComponentName != null && newIconComponentName != null)
    	{
	    	TlbbLog.d("-------------NativeManager:ChangeIcon--------------Ready!!!");
	        // Once the alternate component is already enabled the method returns without quitting,
	        // so repeated calls only close the game the first time.
	        if (MainActivity.packageManager.getComponentEnabledSetting(newIconComponentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
	            return;
	        }
	        // Disabling the old component passes DONT_KILL_APP. Enabling the new one passes flags
	        // 0, which allows the system to stop the app's process. QuiteGame then finishes the
	        // activity in any case.
	        MainActivity.packageManager.setComponentEnabledSetting(defaultComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	        MainActivity.packageManager.setComponentEnabledSetting(newIconComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
	        TlbbLog.d("-------------NativeManager:ChangeIcon--------------Finish!!!");
	
	        QuiteGame();
    	}
    }
  
  /**
   * Sends "<percent>_<state>" to OnBatteryChange. For example, level 45 on scale 50 while charging
   * gives 45*100/50 = 90 and state 1, so the game gets "90_1".
   */
  public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
          //判断它是否是为电量变化的Broadcast Action
          if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
              //获取当前电量
              int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
              //电量的总刻度
              int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
              //把它转成百分比
              int percent = (level * 100) / scale;

              // State codes sent to the game: 1 charging, 2 full, 3 discharging, 0 not charging,
              // -1 unknown. A missing status extra defaults to 0, matches no case and is also
              // reported as 0.
              int stateRes = 0;
              
              int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

              switch (state) {
	              case BatteryManager.BATTERY_STATUS_CHARGING:
	            	  stateRes = 1;
	                  break;
	                  
	              case BatteryManager.BATTERY_STATUS_DISCHARGING:
	            	  stateRes = 3;
	                  break;
	                  
	              case BatteryManager.BATTERY_STATUS_FULL:
	            	  stateRes = 2;
	                  break;
	                  
	              case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
	            	  stateRes = 0;
	                  break;
	                  
	              case BatteryManager.BATTERY_STATUS_UNKNOWN:
	            	  stateRes = -1;
	                  break;
              }
              String result = percent + "_" + stateRes;
              
              // Changes that arrive while the activity is paused are dropped, not queued. The game
              // learns the state again only from the next broadcast after resuming.
              if(MainActivity.CurActivity != null && !MainActivity.CurActivity.IsPaused())
              {
            	  UnityPlayer.UnitySendMessage(ObserverGameObject, "OnBatteryChange", result);
              }

              TlbbLog.d("----------------NativeManager:batteryReceiver:onReceive-----pencent = " + percent
              		+ " stateRes = " + stateRes 
              		+ "   result = " + result);
          }
      }
  };

    /**
     * Mirrors OnCreate and must run at most once per OnCreate call.
     */
    public static void onDestroy() {
        if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:onDestroy-----------------MainActivity.CurActivity = null!");
            return;
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. This line depends on OnCreate having registered batteryReceiver on this same
        // activity.
        MainActivity.CurActivity.unregisterReceiver(batteryReceiver);

        ScreenShotHelper.GetInstance().OnDestory();
        
        // Releases the debug recorder only if SetDebug(true) created one, and clears the field so
        // a later SetDebug(true) starts fresh.
        if (nativeLogRecord != null) {
        	nativeLogRecord.onDestroy();
        	nativeLogRecord = null;
        }
    }

    /**
     * Only finishes the activity; the process keeps running. QuitGame2, AndroidQuit and
     * AndroidQuit2 also end the process.
     */
    public static void QuiteGame() {
    	
    	TlbbLog.d("---------------------NativeManager:QuiteGame-------------------");
    	
        if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:QuiteGame-----------------MainActivity.CurActivity = null!");
            return;
        }

        MainActivity.CurActivity.finish();
    }
    
    /**
     * 	完全退出游戏
     */
    public static void QuitGame2() {
    	
    	TlbbLog.d("---------------------NativeManager:QuiteGame-------------------");
    	
        if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:QuiteGame-----------------MainActivity.CurActivity = null!");
            return;
        }

        MainActivity.CurActivity.finish();
        // System.exit(0) ends the process right after finish() is requested, so later lifecycle
        // callbacks such as onDestroy are not guaranteed to run.
        System.exit(0);
    }

    /**
     * 注册截屏功能
     */
    public static void Register_ScreenShot() {
    	
    	TlbbLog.d("---------------------NativeManager:Register_ScreenShot-------------------");
    	
        if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:Register_ScreenShot-----------------MainActivity.CurActivity = null!");
            return;
        }

        // The actual registration is done by ScreenShotHelper's singleton. onDestroy releases that
        // same singleton.
        ScreenShotHelper.GetInstance().RegisterScreenShot();
    }

    /**
     * Switches TlbbLog's debug mode. A true call creates a new recorder each time, and the field
     * keeps only the latest. A false call leaves any existing recorder in place.
     */
    public static void SetDebug(boolean isDebug) {
    	
        TlbbLog.SetDebug(isDebug);
        if (isDebug) {
        	nativeLogRecord = new NativeLogRecord();
        }
    }
    

    /**
     * Compares the full class name of each of up to 100 running services with ServiceName. From
     * API 26 getRunningServices reports only the caller's own services. Any exception is printed
     * and the result stays false.
     */
    public static boolean isServiceRunning(Context mContext, String ServiceName) {
        boolean isRunning = false;

        try {
            ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(100);
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName()
                        .equals(ServiceName)) {

                    isRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isRunning;
    }

    /**
     * Returns 0 only when there is no activity. When startService throws, for instance because the
     * app is not allowed to start a background service on newer releases, the exception is printed
     * and 1 is still returned.
     */
    public static int StartNotificationServices() {
    	TlbbLog.d("----------------NativeManager:StartNotificationServices-----------------");
    	
        if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:StartNotificationServices-----------------MainActivity.CurActivity = null!");
            return 0;
        }
    	
        try {
            Intent startIntent = new Intent(MainActivity.CurActivity, NotificationService.class);
            MainActivity.CurActivity.startService(startIntent);

            TlbbLog.d("----------------NativeManager:StartNotificationServices-----------------");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }


    /**
     * Unlike the rest of the class this is an instance method, so the caller needs a NativeManager
     * object. paramJson is passed on unchanged for NotificationService to interpret.
     */
    public void ShowNotification(String paramJson) {
    	TlbbLog.d("----------------NativeManager:ShowNotification-----------------");
    	
        NotificationService.showNotification(paramJson);
    }

    /**
     * paramJson is ignored; every notification handled by NotificationService is cleared.
     */
    public void CleanNotification(String paramJson) {
    	TlbbLog.d("----------------NativeManager:CleanNotification-----------------");
    	
        NotificationService.cleanAll();
    }

    /**
     * Returns 1 when the file exists and was handed to MediaStore, -1 when the API 29+ insert
     * gives no Uri, and 0 when the file is missing, the API 29+ copy fails or an exception
     * escapes.
     */
    public static int addImageToGallery(String filePath) {
        try {
            File imageFile = new File(filePath);
            String currentFileNameSufix = "";
            // The suffix is whatever follows the last dot in the whole path, with no lowercasing.
            // "/sdcard/shot.png" gives "png" and MIME type "image/png". A path with no dot after
            // position 0 gives an empty suffix and the type "image/".
            int pos = filePath.lastIndexOf('.');
            if (pos > 0) {
                currentFileNameSufix = filePath.substring(pos + 1);
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + currentFileNameSufix);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    TlbbLog.d("------------------NativeManager:addImageToGallery---sdk>-2");
                    // On API 29+ the file is copied into a new entry under DCIM/Camera in shared
                    // storage, rather than referenced by path.
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
                    // The content resolver comes from UnityPlayer.currentActivity, not
                    // MainActivity.CurActivity, so it depends on Unity's activity being set.
                    Uri external = UnityPlayer.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (external == null) {
                        // 图片保存失败
                        TlbbLog.e("图片保存失败");
                        return -1;
                    } else {
                        // try-with-resources closes both streams after the copy, whether it
                        // succeeds or throws.
                        try (OutputStream outputStream = UnityPlayer.currentActivity.getContentResolver().openOutputStream(external);
                             FileInputStream inputStream = new FileInputStream(imageFile)) {
                            // FileUtils.copy was added in API 29 and is reached only inside this
                            // API 29+ branch.
                            FileUtils.copy(inputStream, outputStream);
                            TlbbLog.e("图片保存成功");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The entry would stay empty or partial.
                            UnityPlayer.currentActivity.getContentResolver().delete(external, null, null);
                            return 0;
                        }
                    }
                } else {
                    // Before API 29 the entry points at the existing file by absolute path in the
                    // DATA column. The insert result is not checked, and the media scanner is then
                    // asked to index the same path.
                    values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                    UnityPlayer.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    MediaScannerConnection.scanFile(UnityPlayer.currentActivity,
                            new String[]{imageFile.getPath()},
                            null, null);
                }


                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    public static void ShowLog(String levelStr, String contentStr) {
    	TlbbLog.d("----------------NativeManager:ShowLog--------level = " + levelStr);
    	
        // Integer.parseInt throws NumberFormatException for text that is not a number, and nothing
        // here catches it. Numbers other than 0, 1 and 2 pass the parse but log nothing.
        int level = Integer.parseInt(levelStr);
        switch (level) {
            case 0: //debug
                Log.d(GameTag, contentStr);
                break;
            case 1: //info
                Log.i(GameTag, contentStr);
                break;
            case 2://error
                Log.e(GameTag, contentStr);
                break;
        }
    }


    /**
     * Every focus change, gained or lost, passes -1, which clears any brightness override the game
     * set on this window.
     */
    public static void onWindowFocusChanged(boolean focus) {
    	TlbbLog.d("----------------NativeManager:onWindowFocusChanged--------hasFocus = " + focus);
    	
        try {
            SetBrightness(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a 0 to 255 level to the window brightness. 0 becomes 1/255, about 0.0039, so the screen
     * is never fully dark. Levels of 255 or more become 1.0. Negative values become -1, which lets
     * the system setting apply. Levels 1 to 254 apply only when below the current system
     * brightness: with the system at 200, a request of 100 gives 100/255, about 0.392, and a
     * request of 220 returns without changing the window.
     */
    public static void SetBrightness(int brightness) {
        
    	if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:SetBrightness-----------------MainActivity.CurActivity = null!");
            return;
        }
    	
        TlbbLog.d("----------------NativeManager:SetBrightness---brightness = " + brightness);

        float light;
        if (brightness == 0) {
            // Reassigning brightness in this branch and the next affects only the log lines; light
            // is computed from the constants.
            brightness = 1;
            light = 1F * (1F / 255F);
        } else if (brightness >= 255) {
            brightness = 255;
            light = 255F * (1F / 255F);
        } else if (brightness < 0) {
            light = -1F;
        } else {
            // getSystemBrightness returns 0 when the setting cannot be read, and then every
            // request from 1 to 254 returns early.
            int sysBrightness = getSystemBrightness();
            if (sysBrightness <= brightness) {
                TlbbLog.d("----------------NativeManager:SetBrightnes--sys<=light---- brightness=" + brightness + "! sys=" + sysBrightness);
                return;
            }

            light = brightness * (1F / 255F);
            TlbbLog.d("----------------NativeManager:SetBrightness brightness = " + brightness + "! light = " + light);
        }

        TlbbLog.d("----------------NativeManager:SetBrightness brightness = " + brightness + "! light = " + light);

        final float finalLight = light;
        try {
            // Window attributes may only be changed on the UI thread, so the value is captured in
            // finalLight and applied there.
            MainActivity.CurActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
                    WindowManager.LayoutParams lp = MainActivity.CurActivity.getWindow().getAttributes();
                    lp.screenBrightness = finalLight;
                    MainActivity.CurActivity.getWindow().setAttributes(lp);

                    TlbbLog.d("----------------NativeManager:SetBrightness finish!!!!!");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        

    }

    /**
     * Returns the raw SCREEN_BRIGHTNESS system setting. Both a missing activity and a missing
     * setting give 0.
     */
    public static int getSystemBrightness() {
        int GameSystemBrightness = 0;
        if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:getSystemBrightness-----------------MainActivity.CurActivity = null!");
            return 0;
        }
        try {
            GameSystemBrightness = Settings.System.getInt(MainActivity.CurActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            TlbbLog.d("----------------NativeManager:getSystemBrightness:GameSystemBrightness = " + GameSystemBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return GameSystemBrightness;
    }
    

    /**
     * Shows a modal dialog on the UI thread. It sends "1" to OnSystemDialogClick for the positive
     * button and "0" for the negative one.
     */
    public static void ShowSysDialog(final String _title, final String _msg,
    								 final String _sureBtn, final String _cancelBtn) {
    	TlbbLog.d("----------------NativeManager:ShowSysDialog---------------");

        if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:ShowSysDialog-----------------MainActivity.CurActivity = null!");
            return;
        }

        MainActivity.CurActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	// The dialog is built on UnityPlayer.currentActivity, although the null check
            	// above was made on MainActivity.CurActivity.
            	AlertDialog.Builder dlgbuilder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                dlgbuilder.setTitle(_title);
                dlgbuilder.setMessage(_msg);
                dlgbuilder.setPositiveButton(_sureBtn, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	TlbbLog.d("----------------NativeManager:ShowSysDialog---------------onClick-OK");
                    	UnityPlayer.UnitySendMessage(ObserverGameObject, "OnSystemDialogClick", "1");
                    	
                    }
                });
                dlgbuilder.setNegativeButton(_cancelBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	TlbbLog.e("----------------NativeManager:ShowSysDialog---------------onClick-Cancel");
                        UnityPlayer.UnitySendMessage(ObserverGameObject, "OnSystemDialogClick", "0");
                        
                    }
                });
                
                // Back and outside taps do not dismiss the dialog, so the game always receives one
                // of the two button results. Each call shows another dialog; earlier ones are not
                // dismissed.
                dlgbuilder.setCancelable(false);

                dlgbuilder.create().show();
                
                TlbbLog.d("----------------NativeManager:ShowSysDialog---------------!!!!!");
            }
        });
    }
    
    public static void GetAppLibsPath()
    {
    	
    	if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:GetAppLibsPath-----------------MainActivity.CurActivity = null!");
            return;
        }

        
        // getDir creates the private directory on first use; Android stores it under the app data
        // directory with an "app_" prefix. The absolute path is sent to the game rather than
        // returned.
        String libPath = MainActivity.CurActivity.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
        TlbbLog.d("----------------NativeManager:GetAppLibsPath---" + libPath);
        UnityPlayer.UnitySendMessage(ObserverGameObject, "GetAppLibsPath", libPath);
    }
    
    /**
     * 1-China Mobile
     * 2-China Unicom
     * 3-China Telecom
     * 0-Others
     */
    public static String getSimOperatorInfo() {
    	
    	if (MainActivity.CurActivity == null) {
            TlbbLog.e("ERROR!!!-------------NativeManager:getSimOperatorInfo-----------------MainActivity.CurActivity = null!");
            return "0";
        }

        // getSimOperator returns the MCC+MNC digits of the SIM, and an empty string when none is
        // available. The empty string matches no code below and yields "0".
        TelephonyManager telephonyManager = (TelephonyManager) MainActivity.CurActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorString = telephonyManager.getSimOperator();
    
    
        TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----operatorString = " + operatorString);
        if (operatorString == null) {
        	 TlbbLog.e("ERROR!!!--------NativeManager:getSimOperatorInfo = null!!!!");
            return "0";
        }

        // Only these exact strings are recognised, each mapped to the index "1", "2" or "3". Any
        // other operator code gives "0".
        if (operatorString.equals("46000") || operatorString.equals("46002") || operatorString.equals("46007")) {
            //China Mobile
        	TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----China Mobile---");
            return "1";
        } else if (operatorString.equals("46001") || operatorString.equals("46006")) {
            //China Unicom
        	TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----China Unicom---");
            return "2";
        } else if (operatorString.equals("46003") || operatorString.equals("46011")) {
            //China Telecom
        	TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----China Telecommunications---");
            return "3";
        }

        TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----operatorString = " + operatorString);
        return "0";
    }

    
    //是否安装在SD卡上
    public static boolean IsInstallOnSDCard() {
        try {
            if (MainActivity.CurActivity != null) {
                // FLAG_EXTERNAL_STORAGE is set when the package is installed on external storage.
                // A missing activity or any exception gives false.
                if ((MainActivity.CurActivity.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean ExternalMemoryAvailable() {
        try {
            // Only MEDIA_MOUNTED counts. Read-only media, with state MEDIA_MOUNTED_READ_ONLY, also
            // returns false, and so does any exception.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static long GetInternalAvailableMemorySize() {
        // Bytes free for the app = available blocks x block size. For example 2,621,440 blocks of
        // 4096 bytes gives 10,737,418,240 bytes. Below API 18, where the long-returning StatFs
        // methods do not exist, a fixed 1073741824 (1 GiB) is returned instead of a measurement.
        if (MainActivity.CurAndroidApiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        } else {
            return 1073741824L;  // 1024 * 1024 * 1024
        }
    }


    public static long GetInternalTotalMemorySize() {
        // Same arithmetic with the total block count. Below API 18 the result is 0, unlike the
        // fixed 1 GiB that GetInternalAvailableMemorySize returns there.
        if (MainActivity.CurAndroidApiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;
        } else {
            return 0;
        }
    }


    /**
     * Returns -1 when external storage is not mounted and a fixed 1 GiB below API 18. Callers have
     * to tell these apart from real byte counts.
     */
    public static long GetExternalAvailableMemorySize() {
        if (MainActivity.CurAndroidApiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ExternalMemoryAvailable()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                return availableBlocks * blockSize;
            } else {
                return -1l;
            }
        } else {
            return 1073741824L;  // 1024 * 1024 * 1024
        }
    }


    /**
     * Returns -1 when not mounted and 0 below API 18, so the two cases can be told apart.
     */
    public static long GetExternalTotalMemorySize() {
        if (MainActivity.CurAndroidApiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ExternalMemoryAvailable()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long totalBlocks = stat.getBlockCountLong();
                return totalBlocks * blockSize;
            } else {
                return -1l;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns false in only two cases: the first manufacturer string with secure setting
     * display_notch_status equal to 1, or the second with global setting force_black not 0. Every
     * other case returns true, including a null activity. The manufacturer comparisons are exact
     * and case-sensitive, unlike the uppercase "contains" test in IsNotchForceHide.
     */
    public static boolean CheckisSettingNotchEnable() {
        if (MainActivity.CurActivity != null) {
            if (Build.MANUFACTURER.equals("HUAWEI")) {
                int notchHidden = Settings.Secure.getInt(MainActivity.CurActivity.getContentResolver(),
                        "display_notch_status", 0);
                if (notchHidden == 1) {
                    TlbbLog.d("huawei设置隐藏刘海屏" + notchHidden);
                    TlbbLog.d("huawei设置隐藏刘海屏" + notchHidden + "false");
                    return false;
                } else {
                    TlbbLog.d("huawei设置打开刘海屏" + notchHidden);
                    TlbbLog.d("huawei设置打开刘海屏" + notchHidden + "true");
                    return true;
                }
            } else if (Build.MANUFACTURER.equals("Xiaomi")) {
                boolean notchEnable = Settings.Global.getInt(MainActivity.CurActivity.getContentResolver(), "force_black", 0) == 0;
                if (notchEnable) {
                    TlbbLog.d("xiaomi设置打开刘海屏" + notchEnable);
                    TlbbLog.d("huawei设置打开刘海屏" + notchEnable + "true");
                    return true;
                } else {
                    TlbbLog.d("xiaomi设置关闭刘海屏" + notchEnable);
                    TlbbLog.d("xiaomi设置关闭刘海屏" + notchEnable + "false");
                    return false;
                }
            } else if (Build.MANUFACTURER.equals("oppo")) {
                return true;
            } else if (Build.MANUFACTURER.equals("vivo")) {
                return true;
            }
        }
        TlbbLog.d("MainActivity.CurActivity = NULL");
        return true;
    }
    
    /**
     * Returns {width, height} in pixels. The metrics values are used when getRealSize cannot be
     * called, and any reflection failure is swallowed.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        int x, y;
        display.getMetrics(dm);
        x = dm.widthPixels;
        y = dm.heightPixels;
        // On API 17+ the real size includes system decorations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point point = new Point();
                @SuppressWarnings("rawtypes")
                Class c1 = Class.forName("android.view.Display");
                @SuppressWarnings("unchecked")
                Method method = c1.getMethod("getRealSize", Point.class);
                // getRealSize fills the Point passed to it; invoking by reflection avoids a
                // compile-time reference to the API 17 method.
                method.invoke(display, point);
                x = point.x;
                y = point.y;
            } catch (Throwable ignored) {
            }
        }

        return new int[]{x, y};
    }

    /**
     * Asks the window manager service for the initial size of display 0 through the hidden
     * ServiceManager and IWindowManager classes. The x component of that size is returned. On
     * releases that restrict non-SDK interfaces the reflection can throw, and the method then
     * returns 0.
     */
    public static int GetScreenHeight() {
        try {
            Point point = new Point();
            @SuppressLint("PrivateApi")
			Class c = Class.forName("android.os.ServiceManager");
            Method getService = c.getDeclaredMethod("getService", new Class[]{String.class});
            Object window = getService.invoke(null, new Object[]{"window"});
            Class c2 = Class.forName("android.view.IWindowManager$Stub");
            Method asInterface = c2.getMethod("asInterface", new Class[]{IBinder.class});
            Object wm = asInterface.invoke(null, new Object[]{window});
            Class c3 = wm.getClass();
            Method getInitialDisplaySize = c3.getMethod("getInitialDisplaySize", new Class[]{int.class, Point.class});
            getInitialDisplaySize.invoke(wm, new Object[]{0, point});
            return point.x;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Same reflective lookup as GetScreenHeight, but returns the y component of the initial size
     * of display 0. Any failure gives 0.
     */
    public static int GetScreenWidth() {
        try {
            Point point = new Point();
            @SuppressLint("PrivateApi")
			Class c = Class.forName("android.os.ServiceManager");
            Method getService = c.getDeclaredMethod("getService", new Class[]{String.class});
            Object window = getService.invoke(null, new Object[]{"window"});
            Class c2 = Class.forName("android.view.IWindowManager$Stub");
            Method asInterface = c2.getMethod("asInterface", new Class[]{IBinder.class});
            Object wm = asInterface.invoke(null, new Object[]{window});
            Class c3 = wm.getClass();
            Method getInitialDisplaySize = c3.getMethod("getInitialDisplaySize", new Class[]{int.class, Point.class});
            getInitialDisplaySize.invoke(wm, new Object[]{0, point});
            return point.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static int GetStatusBarHeight() {
        if (MainActivity.CurActivity != null) {
            // Looks up the framework's own status_bar_height dimension. getIdentifier returns 0
            // when no such resource exists, and the height then stays 0.
            int resourceId = MainActivity.CurActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = 0;
            if (resourceId > 0) {
                height = MainActivity.CurActivity.getResources().getDimensionPixelSize(resourceId);
            }

            return height;
        }
        return 0;
    }


    /**
     * Returns 1 when the user has chosen in system settings to hide the cutout:
     * display_notch_status for the first manufacturer, force_black for the second. It returns 0
     * below API 26, without an activity, on other manufacturers and on any exception.
     */
    public static int IsNotchForceHide() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return 0;
            }
            if (MainActivity.CurActivity == null) {
                return 0;
            }

            String phoneType = Build.MANUFACTURER.toUpperCase();
            if (phoneType.contains("HUAWEI")) {
                int notchHidden = Settings.Secure.getInt(MainActivity.CurActivity.getContentResolver(), "display_notch_status", 0);
                if (notchHidden == 1) {
                    return 1;
                }
            } else if (phoneType.contains("XIAOMI")) {
                int notchHidden = Settings.Global.getInt(MainActivity.CurActivity.getContentResolver(), "force_black", 0);
                if (notchHidden == 1) {
                    return 1;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Runs the manufacturer-specific checks first. A branch that finds no size falls through to
     * the API 28 DisplayCutout check instead of returning. A cutout hidden in settings returns 0
     * at once.
     */
    public static int GetNotchHeight() {
        try {
            if (MainActivity.CurActivity == null) {
                return 0;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return 0;
            }

            String phoneType = Build.MANUFACTURER.toUpperCase();
            if (phoneType.contains("HUAWEI")) {
                int notchHidden = Settings.Secure.getInt(MainActivity.CurActivity.getContentResolver(), "display_notch_status", 0);
                if (notchHidden == 1) {
                    return 0;
                }
                ClassLoader cl = MainActivity.CurActivity.getClassLoader();
                // The helper class is loaded by name through the app class loader. On devices
                // without it, ClassNotFoundException reaches the outer catch and the result is 0.
                Class NotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method notchMtd = NotchSizeUtil.getMethod("hasNotchInScreen");
                boolean has = (boolean) notchMtd.invoke(NotchSizeUtil);
                if (has) {
                    Method getNotchSize = NotchSizeUtil.getMethod("getNotchSize");
                    int[] size = (int[]) getNotchSize.invoke(NotchSizeUtil);
                    if (size != null && size.length == 2) {
                        // getNotchSize is expected to return a two-element array, and its second
                        // element is used. An array of any other length falls through to the
                        // cutout check.
                        return size[1];
                    }
                }
            } else if (phoneType.contains("XIAOMI")) {
                int notchHidden = Settings.Global.getInt(MainActivity.CurActivity.getContentResolver(), "force_black", 0);
                if (notchHidden == 1) {
                    return 0;
                }
                ClassLoader cl = MainActivity.CurActivity.getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                Method getProperty = SystemProperties.getMethod("get", String.class);
                // The property is read through the hidden SystemProperties.get(String). Only the
                // exact value "1" leads to the framework notch_height dimension.
                String ret = (String) getProperty.invoke(SystemProperties, "ro.miui.notch");
                if (ret.compareTo("1") == 0) {
                    
                    int resourceId = MainActivity.CurActivity.getResources().getIdentifier("notch_height", "dimen", "android");
                    if (resourceId > 0) {
                        return MainActivity.CurActivity.getResources().getDimensionPixelSize(resourceId);
                    }
                }
            } else if (phoneType.contains("OPPO")) {
                MainActivity.CurActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } else if (phoneType.contains("VIVO")) {
                // queries notch support; the result is not used
                ClassLoader cl = MainActivity.CurActivity.getClassLoader();
                Class ftFeature = cl.loadClass("android.util.FtFeature");
                Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
                boolean isNotch = (boolean) isFeatureSupport.invoke(ftFeature, 0x00000020);
                
            }

            // From API 28 the larger of the left and right safe insets is returned, for example 0
            // and 88 gives 88. getRootWindowInsets returns null before the view is attached, and
            // the result is then 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View decorView = MainActivity.CurActivity.getWindow().getDecorView();
                if (decorView != null) {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            int leftSafeInset = displayCutout.getSafeInsetLeft();
                            int rightSafeInset = displayCutout.getSafeInsetRight();
                            return Math.max(leftSafeInset, rightSafeInset);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static String GetIMEI() {
        // Reads the system property through PropertyUtils with "-1" as the default. This does not
        // call TelephonyManager; GetImei does.
        return PropertyUtils.get("android.device.id", "-1");
    }


    public static String GetTouTiaoChannelId() {
        // Always returns an empty string.
        return "";
    }

	/**
	 * Total RAM reported by ActivityManager, in megabytes by two integer divisions: 3,967,000,000
	 * bytes give 3783. It returns -1 with no activity or on an exception.
	 */
	@SuppressWarnings("deprecation")
	public static int GetTotalMemory(){
    	
    	if (MainActivity.CurActivity != null) {
    		try {
    	        ActivityManager am = (ActivityManager) MainActivity.CurActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	        if (am != null) {
	    	        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
	    	        am.getMemoryInfo(mInfo);
	    	        return (int)(mInfo.totalMem/1024/1024);
    	        }
    		}catch (Exception e) {
                e.printStackTrace();
            }
        }
    	
        return -1;
    }
    
	/**
	 * Calls the crash-report SDK's static closeCrashReport by reflection. When the class or method
	 * is absent, the exception is printed and nothing else happens.
	 */
	public static void AmzMode()
	{
	    try {
	        Class crash = Class.forName("com.tencent.bugly.crashreport.CrashReport");
	        Method m = crash.getMethod("closeCrashReport");
	        m.invoke(null);
	        
            
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

    /**
     * Calls the crash-report SDK's static testNativeCrash by reflection, with the same
     * missing-class behaviour as AmzMode.
     */
    public static void testNativeCrash()
    {
        try {
            Class crash = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            Method m = crash.getMethod("testNativeCrash");
            m.invoke(null);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Currently available RAM in megabytes, from MemoryInfo.availMem; -1 when it cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public static int GetValidMemory(){
    	
    	if (MainActivity.CurActivity != null) {
    		try {
    	        ActivityManager am = (ActivityManager) MainActivity.CurActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	        if (am != null) {
	    	        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
	    	        am.getMemoryInfo(mInfo);
	    	        return (int)(mInfo.availMem/1024/1024);
    	        }
    		}catch (Exception e) {
                e.printStackTrace();
            }
        }
    	
        return -1;
    }
	
	/**
	 * MemoryInfo.threshold in megabytes, the available-memory level at which the system treats
	 * memory as low; -1 when it cannot be read.
	 */
	@SuppressWarnings({ "deprecation" })
	public static int GetThresholdMemory(){
    	
    	if (MainActivity.CurActivity != null) {
    		try {
    	        ActivityManager am = (ActivityManager) MainActivity.CurActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	        if (am != null) {
    		        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
    		        am.getMemoryInfo(mInfo);
    		        return (int)(mInfo.threshold/1024/1024);
    	        }
    		}catch (Exception e) {
                e.printStackTrace();
            }
        }
    	
        return -1;
    }
    
    
    /**
     * Only the scheme is lowercased, so that "HTTPS://" still finds a browser; host, path and query
     * are passed on as given. Nothing happens when no activity can handle the intent.
     */
    public static void OpenBrowser(String webUrl) {
        try {
            if (MainActivity.CurActivity == null) {
                return;
            }

            Uri uri = Uri.parse(webUrl).normalizeScheme();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When no activity can handle the intent, the method returns instead of letting
            // startActivity throw. From API 30 package visibility rules can make resolveActivity
            // return null unless the manifest declares a matching queries entry.
            if (intent.resolveActivity(MainActivity.CurActivity.getPackageManager()) == null) {
                return;
            }
            // The chooser shows its title and the installed handlers each time, rather than
            // opening a default browser directly.
            MainActivity.CurActivity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean IsRedFinger() {
        try {
            // The check runs only on API 23 exactly; every other level returns false without
            // reading the fingerprint.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                String fingerPrint = PropertyUtils.get("ro.build.fingerprint", "");
                fingerPrint = fingerPrint.toLowerCase();
                // The fingerprint is lowercased first, so matching ignores case. Any one substring
                // is enough.
                if (fingerPrint.contains("redfinger") || fingerPrint.contains("johndoe") ||
                        fingerPrint.contains("janedoe") ||
                        fingerPrint.contains("samsung/zerofltezc_xx") || fingerPrint.contains("samsung/gt-p7500")) {
                    TlbbLog.d("IsRedFinger true");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TlbbLog.d("IsRedFinger false");
        return false;
    }

    /**
     * Has no check of its own and returns exactly what IsRedFinger returns.
     */
    public static boolean ShouldDissableHardware() {

        if (IsRedFinger()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * With no activity nothing happens and the process keeps running. Otherwise System.exit(0)
     * follows finish() even when finish threw.
     */
    public static void AndroidQuit() {
        if (MainActivity.CurActivity != null) {
            try {
                MainActivity.CurActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.exit(0);
        }
    }

    /**
     * finishAffinity finishes this activity and those below it in the same task that share its
     * affinity, before the process exits.
     */
    public static void AndroidQuit2() {
        if (MainActivity.CurActivity != null) {
            try {
                MainActivity.CurActivity.finishAffinity();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.exit(0);
        }
    }


    /**
     * Crash reporting is turned off only when IsRedFinger matches, which in turn requires API 23.
     */
    public static void TryFinAmzMode() {
        if (IsRedFinger()) {
            AmzMode();
        }
    }

    /**
     * Reads the static INSTANCE of the runtime's finalizer watchdog daemon and sets the thread
     * field of its superclass to null. If that fails, it calls the superclass's stop() instead.
     * Each failure is logged and printed, never thrown.
     */
    public static void StopWatchDog1() {
        try {
            Class<?> daemonsClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = daemonsClass.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object watchdog = field.get(null);
            try {
                Field threadField = daemonsClass.getSuperclass().getDeclaredField("thread");
                threadField.setAccessible(true);
                threadField.set(watchdog, null);
                TlbbLog.e("StopWatchDog");
            } catch (Throwable throwable) {
                TlbbLog.e("stopWatchDog, set null occur error:" + throwable);
                throwable.printStackTrace();
                try {
                    Method method = daemonsClass.getSuperclass().getDeclaredMethod("stop");
                    method.setAccessible(true);
                    method.invoke(watchdog);
                } catch (Throwable throwable2) {
                    TlbbLog.e("stopWatchDog, stop occur error:" + throwable2);
                    throwable2.printStackTrace();
                }
            }
        } catch (Throwable throwable1) {
            TlbbLog.e("stopWatchDog, get object occur error:" + throwable1);
            throwable1.printStackTrace();
        }
    }

    /**
     * Calls the daemon's stop() directly without first clearing its thread field. Any reflection
     * failure, including one caused by access restrictions, is printed and swallowed.
     */
    public static void StopWatchDog2() {
        try {
            Class<?> daemonsClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            
            Method method = daemonsClass.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            
            Field field = daemonsClass.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            
            Object watchdog = field.get(null);
            
            method.invoke(watchdog);
            
            TlbbLog.e("StopWatchDog2");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Installs a process-wide default handler that drops TimeoutException thrown on the thread
     * named FinalizerWatchdogDaemon and passes everything else to the handler that was installed
     * before. Each call wraps the current handler again.
     */
    public static void StopWatchDog() {
        // The earlier handler is captured before the new one is set, so other uncaught exceptions
        // still reach it.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
                public void uncaughtException(Thread t, Throwable e) {
                if(t.getName().equals("FinalizerWatchdogDaemon") && e instanceof TimeoutException){
                    return;
                } else {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
    }


    /**
     * 获取IMEI
     */
    public static String GetDeviceIMEI() {
        // Same property and same "-1" default as GetIMEI.
        return PropertyUtils.get("android.device.id", "-1");
    }
    

    /**
     * Returns "NULL" on API 29+ without calling telephony. Below that it uses getImei on API 26+
     * and getDeviceId on older levels. Both calls need READ_PHONE_STATE. A SecurityException, or a
     * null activity, is printed and the result stays "NULL".
     */
    public static String GetImei()
    {
    	String result = "NULL";
    	
        try
        {
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        		TlbbLog.d("Android 10 or up!! Return empty string");
				return result;
			}
        	
            TelephonyManager phoneMgr = (TelephonyManager) MainActivity.CurActivity.getSystemService(Context.TELEPHONY_SERVICE);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            	result = phoneMgr.getImei();
            } else {
            	result = phoneMgr.getDeviceId();
			}
            
            if (result == null) {
            	TlbbLog.d("----------------NativeManager:getImei-----null---");
            	
            	result = "NULL";
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        return result;
    }
  
	
	/**
	 * Reads the public hwFlags field from the runtime class of the window's LayoutParams. On
	 * devices whose class lacks it, NoSuchFieldException is caught and the result is false. It
	 * returns true only when every bit of FLAG_NOTCH_SUPPORT is set.
	 */
	@SuppressWarnings("deprecation")
	private static boolean isSoftAppNotchEnable() { 
		boolean notchEnable = false;
		try { 
			Window mWindow;
			mWindow = MainActivity.CurActivity.getWindow();	//获取window
			Field hwFlagsField;
			Class<?> layoutParamsExCls;

			layoutParamsExCls = mWindow.getAttributes().getClass();	//获取LayoutParams的实际类
			hwFlagsField = layoutParamsExCls.getField("hwFlags");	//获取其中的hwFlags字段
			hwFlagsField.setAccessible(true);
			int flags = (int) hwFlagsField.get(mWindow.getAttributes());
			Log.e("TAG", "hwFlags" + flags + Integer.toHexString(flags));
			notchEnable = (flags & FLAG_NOTCH_SUPPORT) == FLAG_NOTCH_SUPPORT;	//判断是否有那个标志
			Log.e("TAG", "huawei app soft enable:" + notchEnable);
			if(notchEnable) return true;
		} catch (Exception e) {
			Log.e("TAG", "huawei " + e.getMessage());
			notchEnable = false;
		}
		return notchEnable;
	}
	
	
	/**
	 * Bit mask tested against hwFlags by isSoftAppNotchEnable.
	 */
	private static int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * Only logs; it requests nothing.
     */
    public static void AskUserPermissoin(){
    	TlbbLog.d("AskUserPermission");
    }
    
    /**
     * Sends ArrayList.toString of one 1 or 0 per permission, in allRequiredPermissions order. For
     * example, with only phone state and write storage granted the game gets "[1, 1, 0, 0, 0, 0]".
     * Index 5 is always 0 without a check. A null activity causes an exception that is printed,
     * and nothing is sent.
     */
    public static void CheckPermission(){
    	TlbbLog.d("CheckPermisison" + allRequiredPermissions.length);
        try{
        	ArrayList<Integer> permissionRet = new ArrayList<Integer>();
        	
            for(int i = 0; i < allRequiredPermissions.length; i++){
                int ret = 0;
                if(i != 5)
                {
                	ret = ContextCompat.checkSelfPermission(MainActivity.CurActivity.getApplicationContext(),  allRequiredPermissions[i]) ==  PackageManager.PERMISSION_GRANTED ? 1 : 0;
                }
                permissionRet.add(ret);
            }
            
            Log.d("TAG", permissionRet.toString());
            
            UnityPlayer.UnitySendMessage(ObserverGameObject, "CheckPermissionResult", permissionRet.toString());
            
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * 前往设置界面
     */
    public static void GotoAppSettings(){
        // Opens this app's system details page, where the user can change permissions by hand.
        Log.d("TAG", "DEV!!---------GotoAppSettings-------");
        try{
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", MainActivity.CurActivity.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) { // 2.2 and before
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", MainActivity.CurActivity.getApplicationContext().getPackageName());
            }
            MainActivity.CurActivity.getApplicationContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Sends UnityQuit with an empty argument; the game decides what to do.
     */
    public static void CallUnityQuit()
    {
    	TlbbLog.d("----------------NativeManager:CallUnityQuit-----null---");
        
        UnityPlayer.UnitySendMessage(ObserverGameObject, "UnityQuit", "");
    }
    
    public static void CallMessageAgree()
    {
    	TlbbLog.d("----------------NativeManager:CallMessageAgree-----null---");
        
    	// Sends "true" when MainActivity.firstLogin is false and "false" when it is true.
    	UnityPlayer.UnitySendMessage(ObserverGameObject, "MessageAgree", String.valueOf(!MainActivity.firstLogin));
    }
    
    /**
     * Stores the value as int "Agree" in the private "Permissions" preferences file. apply()
     * writes to disk asynchronously, but later reads in this process see the value at once.
     */
    public static void setMessageAgreement(int agreement){
    	TlbbLog.d("----------------NativeManager:CallMessageAgree-----null---");
        
        SharedPreferences sharedPreferences = MainActivity.CurActivity.getSharedPreferences("Permissions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Agree", agreement);
        editor.apply();
     }

    /**
     * Index 5 is ignored, and an index outside 0 to 5 throws ArrayIndexOutOfBoundsException to the
     * caller. A request is made only while the permission is still denied. Index 3 (CAMERA), for
     * example, is requested with code 103, and the result goes to the activity's
     * onRequestPermissionsResult.
     */
    public static void AskPermission(int index){
    	
    	if(index == 5) return;
    	
    	String permission = NativeManager.allRequiredPermissions[index];
    	
    	TlbbLog.d("----------------NativeManager:AskPermission-----" + permission);
    	
        int permissionState = ContextCompat.checkSelfPermission(MainActivity.CurActivity.getApplicationContext(), permission);
        if (permissionState == PackageManager.PERMISSION_DENIED) {
            TlbbLog.d("----------------Permission is not allowed yet" + permission);
            
            ActivityCompat.requestPermissions(MainActivity.CurActivity, new String[]{permission},100 + index);
        }
    }
    
    /**
     * Index 5 always gives false without a check. Other indices report whether that entry of
     * allRequiredPermissions is granted right now.
     */
    public static boolean CheckPermission1(int index){
    	if(index == 5) return false;
    	
    	String permission = NativeManager.allRequiredPermissions[index];
    	
    	return ContextCompat.checkSelfPermission(MainActivity.CurActivity.getApplicationContext(), permission) ==  PackageManager.PERMISSION_GRANTED ;
    }
    
    /**
     * Formats the hardware address of the first interface named wlan0 (any case) as uppercase hex
     * pairs joined by colons. Bytes 1A 2B 3C 4D 5E 6F give "1A:2B:3C:4D:5E:6F". It returns null
     * when there is no such interface, no address, or an exception.
     */
    private static String GetMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:",b));
                }

                if (mac.length() > 0) {
                    // Every byte appends a trailing colon, so the last one is removed. An empty
                    // address array returns an empty string.
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return null;
    }
    
}
