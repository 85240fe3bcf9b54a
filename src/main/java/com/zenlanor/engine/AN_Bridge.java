/*
 * Static entry points for the Unity side. Cloud-storage work goes to UploadHelper's singleton, and
 * callbacks go back into Unity. InitCos must run first: it configures the helper, sets NpLog's
 * debug flag and starts the task executor.
 */
package com.zenlanor.engine;

import com.zenlanor.csvsdk.helper.UploadHelper;
import com.zenlanor.csvsdk.log.NpLog;
import com.zenlanor.csvsdk.task.TaskExecutor;
import com.unity3d.player.UnityPlayer;

public class AN_Bridge {
	
	public static final String UNITY_SPLITTER = "|";
	public static final String UNITY_EOF = "endofline";
		
	private static final String CAMERA_SERVICE_LISTNER_NAME = "TXUGCManager";
	public static final String TAG = "AndroidNative";
	
	public static void PlayLocalShortVideo(String videoPath){
	}
	
	public static void PlayShortVideo(String url){
	}
	
	public static void TakeShortVideo() {
	}
	
	public static void UploadFile(String filePath, String dstPath, long signTime){
		UploadHelper.instance().pushToCos(filePath, dstPath, signTime);
	}

	public static void DeleteFileFromCos(String dstPath, long signTime){
		UploadHelper.instance().deleteFromCos(dstPath, signTime);
	}
	
	public static void InitCos(String AppId, String token, String secretKey, String bucket, String region, boolean isDebug){
			
		UploadHelper.instance().init(AppId, token, secretKey, bucket, region);
		
		NpLog.setDebug(isDebug);
		
		InitSDK();
	}
	
	/**
	 * This value is polled, not pushed. It returns the current value of the helper's public
	 * progress field at the moment of the call.
	 */
	public static float GetUpLoadProgress(){
		return UploadHelper.instance().uploadProgress;
	}

	public static void InitSDK(){
		TaskExecutor.init(2,2,2);
	}
	
	/**
	 * Every message goes to the Unity object named by CAMERA_SERVICE_LISTNER_NAME. The method
	 * argument picks the receiving script method, and message is passed as its single string
	 * argument.
	 */
	public static void SendMessageToUnity(String message, String method){
		UnityPlayer.UnitySendMessage(CAMERA_SERVICE_LISTNER_NAME, method, message);
	}
}
