/*
 * Stand-in for the GCloud voice SDK's engine (not rebuilt): init only, which prints that the engine was
 * set up for the activity.
 */
package com.gcloudsdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {

    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public int init(Context context, Activity activity) {
        System.out.println("[gcloud] voice init for " + activity.getClass().getName() + " in " + context.getPackageName());
        return 0;
    }
}
