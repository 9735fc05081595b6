/*
 * Holds app-wide settings as public static fields that other classes read directly. It also has
 * two helpers: getStoragePath makes sure an Inhaler folder exists on external storage and returns
 * its path, and isTablet classifies the screen by its size bucket.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Environment;

import java.io.File;

public class AppConfig {
	
	/**
	 * None of these fields is final, so any code can reassign them and every later reader sees the
	 * new value.
	 */
	public static String appId = "YOUR_APP_ID";
	public static String appSecret="YOUR_APP_SECRET";
	public static String signingKey="YOUR_SIGNING_KEY";
	public static boolean debugMode=false;
	public static String appName="lounge";
	public static String senderId = "YOUR_SENDER_ID";
	
	public static int pageSize=200;

	public static int requestCodeFirst = 1111;
	public static int requestCodeSecond = 2222;
	public static int requestCodeThird=3333;
	public static int requestCodeFourth=4444;
	public static int requestCodeFifth=5555;
	
	public static int colorDark = 0xFF2D2D32;
	public static int colorMid = 0xFF242428;
	public static int colorLight = 0xeeeeee;
	
	public static int screenWidthLarge = 586;
	public static int screenWidthHalf = 293;
	public static int screenWidthPortrait = 320;
	public static int screenWidthSmall = 240;
	
	/**
	 * These are color resource ids, not ARGB values, so each must be resolved through Resources
	 * before use.
	 */
	public static int[] loadingColors={android.R.color.holo_blue_dark, android.R.color.holo_red_dark, android.R.color.holo_green_dark, android.R.color.holo_orange_dark};
	
    public static String getStoragePath() {
        String storagePath=null;
        String status=Environment.getExternalStorageState();
        // Any other storage state, read-only mounts included, returns null, so callers must check
        // the result.
        if (status.equals(Environment.MEDIA_MOUNTED)){
            File storageDir=new File(Environment.getExternalStorageDirectory()+"/Inhaler/");
            storageDir.mkdirs();
            storagePath=Environment.getExternalStorageDirectory()+"/Inhaler/";
        }
        return storagePath;
    }
	
	public static boolean isTablet(Activity context)
	{
		// Size buckets rise from small to xlarge, so both large and xlarge screens count as
		// tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
