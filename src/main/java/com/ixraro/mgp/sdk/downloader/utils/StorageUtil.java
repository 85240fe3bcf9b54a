/*
 * Picks the download folder and checks, before a download starts, that the network, the package
 * size and the free space allow it. getStoragePath uses external storage when it is mounted;
 * otherwise it uses a volume path obtained by reflection from StorageManager's getVolumePaths.
 * isEnvironmentAllow makes the same choice again to measure free space with StatFs. Each failed
 * check sets download status 8 on the app info and reports a reason to the listener before
 * returning false. On success it creates the folder.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtil {
	
    private StorageManager mStorageManager;
    /**
     * Looked up once in the constructor and reused by every getVolumePaths call.
     */
    private Method mMethodGetPaths;
    private Activity mActivity;
    private DownloadAppInfo mAppInfo;
    private DownloadListener mDownloadListener;
    
    public StorageUtil(Activity context, DownloadAppInfo appInfo, DownloadListener listener) {
    	mActivity = context;
    	mAppInfo = appInfo;
    	mDownloadListener = listener;
    	if(mActivity != null) {
	        mStorageManager = (StorageManager)context.getSystemService(Activity.STORAGE_SERVICE);  
	        try {  
	            mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");  
	        } catch (NoSuchMethodException e) {  
	            e.printStackTrace();  
	        }  
    	}
    }
    


    private String[] getVolumePaths() {   
        String[] paths = null;
        
        try {   
            // Invoked with no arguments on the stored manager; any of the caught failures leaves
            // paths null.
            paths = (String[])mMethodGetPaths.invoke(mStorageManager);   
        } catch (IllegalArgumentException e) {   
            e.printStackTrace();
        } catch (IllegalAccessException e) {   
            e.printStackTrace();   
        } catch (InvocationTargetException e) {   
            e.printStackTrace();
        }
        return paths;
    }  
    
    /**
     * Index 1 is used as phone storage when external storage isn't mounted; a device with one
     * volume has only index 0.
     */
    private String getPhoneStoragePath() {
        String[] paths = getVolumePaths();
        // With three volumes this returns paths[1]; with one, Math.min(1, 0) selects paths[0].
        return paths[Math.min(1, paths.length - 1)];
    }

    public boolean isSdPresent() {   
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   
    }
    
    public String getStoragePath() {
    	String storagePath = "";
    	if(isSdPresent()) {//现有SD卡，就用SD卡作为缓存区
    		// Ends with a separator, so getFilePath can append the package id directly.
    		storagePath = Environment.getExternalStorageDirectory() + File.separator + DownloadConstants.DEFAULT_STORAGE_FOLDER + File.separator;
    	} else {//现有手机存储空间，就用手机存储空间作为缓存区
    		storagePath = getPhoneStoragePath() + File.separator + DownloadConstants.DEFAULT_STORAGE_FOLDER + File.separator;
    	}
    	return storagePath;
    }
    
    public String getFilePath(Context context, DownloadAppInfo appInfo) {
    	return getStoragePath() + appInfo.getPackage_id();
    }
    
    public boolean isEnvironmentAllow() {
    	// Computed before the checks but used only to create the folder once enough space is
    	// found.
    	String storagePath = getStoragePath();
    	
    	if(!DownloadUtil.isNetworkConnected(mActivity)) {
    		mAppInfo.setDownloadStatus(8);
			mDownloadListener.onDownloadFailed(mAppInfo, "网络不可用");
    		return false;
    	}
    	
    	// Only negative sizes are rejected; a size of zero passes and needs only the minimum
    	// margin.
    	if(mAppInfo.getApp_size() < 0) {
    		mAppInfo.setDownloadStatus(8);
			mDownloadListener.onDownloadFailed(mAppInfo, "App包异常");
    		return false;
    	}
    	
    	if(isSdPresent()) {//现有SD卡，就用SD卡作为缓存区
    		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());   
        	long blockSize = sf.getBlockSize();   
        	long blockCount = sf.getAvailableBlocks();// 空闲的Block的数量  
    		// Free bytes are available blocks times block size, computed as long. The product must
    		// strictly exceed the app size plus the margin, so an exact match fails here.
    		if (blockCount * blockSize > mAppInfo.getApp_size() + DownloadConstants.MIN_SDCARD_SIZE) {
    			DownloadUtil.mkdir(storagePath);
    			return true;
        	} else {
        		mAppInfo.setDownloadStatus(8);
    			mDownloadListener.onDownloadFailed(mAppInfo, "SD卡空间不足");
        		return false;
        	}
    	} else {//现有手机存储空间，就用手机存储空间作为缓存区
    		StatFs sf = new StatFs(getPhoneStoragePath());
    		long blockSize = sf.getBlockSize();   
        	long blockCount = sf.getAvailableBlocks();// 空闲的Block的数量  
    		// Unlike the SD branch, free space exactly equal to the app size plus the margin is
    		// accepted.
    		if (blockCount * blockSize < mAppInfo.getApp_size() + DownloadConstants.MIN_ROM_SIZE) {
    			mAppInfo.setDownloadStatus(8);
    			mDownloadListener.onDownloadFailed(mAppInfo, "rom空间不足");
    			return false;
        	} else {
        		DownloadUtil.mkdir(storagePath);
        		return true;
        	}
    	}
    }
    
    
}
