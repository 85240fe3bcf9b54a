/*
 * Connects a Unity player activity to the platform layer: each overridden lifecycle, result,
 * permission, configuration, intent and saved-state callback is passed on to
 * PlatformGame.lifecycle() with the same arguments. The back key is routed to the platform's exit
 * flow instead of the activity's default handling.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

    /**
     * 生命周期对接
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is passed along so the lifecycle handler has an Android context and
        // activity from the first callback on; it runs only after the Unity base has finished its
        // own onCreate.
        PlatformGame.lifecycle().onCreate(GameActivity.this,savedInstanceState);
    }


    public void exit(){
        // Public so other code can start the same exit flow as the back key.
        PlatformGame.game().exit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity is not finished here; whether and
        // how the game closes is left to PlatformGame.game().exit().
        exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformGame.lifecycle().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformGame.lifecycle().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformGame.lifecycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformGame.lifecycle().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformGame.lifecycle().onStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, the platform is notified before the base class tears down,
        // so its handler still sees a live activity.
        PlatformGame.lifecycle().onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformGame.lifecycle().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformGame.lifecycle().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformGame.lifecycle().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformGame.lifecycle().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformGame.lifecycle().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PlatformGame.lifecycle().onRestoreInstanceState(savedInstanceState);
    }

}
