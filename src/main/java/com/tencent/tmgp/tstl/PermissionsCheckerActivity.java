/*
 * Gatekeeps the game behind runtime permissions: onCreate picks a permission set by API level and
 * sets isRequireCheck, and onResume either requests the missing ones or starts MainActivity.
 * onRequestPermissionsResult proceeds when everything is granted. On any denial it clears the flag
 * and hands the denied list to requestPermissionExplain. That method either explains and
 * re-requests the permissions the system allows a rationale for, or sends the user to app
 * settings. The flag makes the resume that follows a denial skip the check once, which keeps the
 * request from looping.
 */
package com.tencent.tmgp.tstl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionsCheckerActivity extends AppCompatActivity {
    /**
     * Its lacksPermissions result decides in onResume whether to request permissions or go
     * straight to the game.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private boolean isRequireCheck; // 判断是否需要检测，防止不停的弹框
    private String[] needPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionsChecker = new PermissionsChecker(this);

        // API 33 and above asks for granular media and notification permissions; 28 and below asks
        // for write and read storage; 29 to 32 asks only for read storage. RECORD_AUDIO is in
        // every set.
        if(Build.VERSION.SDK_INT > 32)
			//若sdk版本大于32，则通知和媒体权限改粒度了，以上权限最好要分开声明
            needPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.POST_NOTIFICATIONS,Manifest.permission.RECORD_AUDIO
            };
        else if(Build.VERSION.SDK_INT <= 28)
            needPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
        else //29~32
            needPermissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A request uses code 0, and its answer arrives in onRequestPermissionsResult. When the
        // flag is false, this resume only re-arms it, so the next resume (for example, after
        // returning from settings) checks again.
        if (isRequireCheck) {
            if (mPermissionsChecker.lacksPermissions(needPermissions)) {
                Log.d("requestPermission", "想申请权限");
                ActivityCompat.requestPermissions(this, needPermissions, 0);
            } else {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * finish removes the gate from the back stack, so Back from the game does not return here.
     */
    private void allPermissionsGranted() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Used when no denied permission is eligible for a rationale. Exit finishes the activity,
     * Settings opens the app details page, and the dialog cannot be dismissed any other way.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do bạn đã từ chối quyền hạn nên trò chơi không thể vận hành, hãy đến giao diện thiết lập mở quyền hạn liên quan");
        builder.setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setPositiveButton("Thiết lập", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }


    private void startAppSettings() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }

    /**
     * Keeps only the denied permissions for which the system allows a rationale. Only three of
     * them add a line to the message. For example, with RECORD_AUDIO and POST_NOTIFICATIONS denied
     * and both eligible, the text gets the header plus the voice-chat line, but both are
     * re-requested. If none is eligible, the settings dialog is shown instead.
     */
    public void requestPermissionExplain(ArrayList<String> permissions){
        Log.d("requestPermission",  ":permissions.size:" + permissions.size());
        StringBuilder sb = new StringBuilder();
		sb.append("Để trải nghiệm trò chơi tốt hơn, hãy mở các quyền hạn sau\n\n");
        boolean isShowExplain = false;
        final ArrayList<String> newRequestPermission = new ArrayList<String>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            Log.d("requestPermission", permission + "想申请权限");
            // Below API 23 nothing is collected, so the flow always ends in the settings dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                    Log.d("requestPermission", permission + "解释权限");
                    newRequestPermission.add(permission);
                    isShowExplain = true;

                    if(permission.equals(Manifest.permission.READ_PHONE_STATE)) {
						sb.append("DTĐ: Cung cấp dịch vụ cho người chơi tốt hơn\n");
                    }
                    else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						sb.append("Thẻ nhớ: Lưu trữ số liệu trò chơi, giúp trải nghiệm tốt hơn\n");
						sb.append("Kho hình: Lưu hình của trò chơi\n");
                    }
                    else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
						sb.append("Ghi âm: Tính năng chat voice trong trò chơi\n");
                    }
                }
            }else{
                Log.d("requestPermission", "系统小于6.0，直接允许");
            }
        }
        if(isShowExplain){
            // Copied into an array because requestPermissions takes String[].
            String[] sendPermissions = new String[newRequestPermission.size()];
            for(int i = 0; i< newRequestPermission.size(); i++){
                sendPermissions[i] = newRequestPermission.get(i);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(sb);
            final String[] finalSendPermissions = sendPermissions;
            builder.setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setPositiveButton("Đã xem", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Re-requests only the explained permissions with the same code 0, so the
                    // answer loops back through onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(PermissionsCheckerActivity.this, finalSendPermissions, 0);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }else{
            showMissingPermissionDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> deniedPermissions = new ArrayList<String>();
        // A cancelled request comes back with empty arrays: nothing was granted.
        boolean isAllPass = grantResults.length > 0;
        // Any entry that is not PERMISSION_GRANTED is collected and makes the whole request fail.
        for(int i = 0; i < permissions.length; i++){
            String permission = permissions[i];
            int result = grantResults[i];
            if (result == PackageManager.PERMISSION_GRANTED) {
                Log.d("requestPermission", permission + "申请权限，通过");
            } else {
                deniedPermissions.add(permission);
                Log.d("requestPermission", permission + "申请权限，失败");
                isAllPass = false;
            }
        }
        // On success the flag is re-armed before leaving. On failure it is cleared, so the
        // onResume that follows the system dialog does not request again on top of the
        // explanation.
        if(isAllPass){
            isRequireCheck = true;
            allPermissionsGranted();
        }else{
            isRequireCheck = false;
            requestPermissionExplain(deniedPermissions);
        }
    }

}
