/*
 * Stand-in for the Unity engine's UnityPlayerActivity (not rebuilt): a plain Activity that makes
 * itself UnityPlayer.currentActivity, as the engine's does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's own onCreate also creates a UnityPlayer and sets it as the content view, while
        // this stub creates no player and shows nothing.
        UnityPlayer.currentActivity = this;
    }
}
