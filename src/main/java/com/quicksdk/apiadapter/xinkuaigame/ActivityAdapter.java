/*
 * Forwards the host activity lifecycle events to the channel SDK and logs each one under a tag
 * built at application init. onApplicationInit must run first: it stores the application context
 * that getResId uses and sets the shared logTag. The other adapters copy that tag once, when they
 * are first created. Only onCreate, onPause and onResume reach the channel SDK. onDestroy clears
 * the context and ends the whole process.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.valmelor.gamesdk.XKGameSdk;

public class ActivityAdapter implements IActivityAdapter {
	public static String logTag = "";
	private static Context appContext;

	public static ActivityAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Looks up a resource id by name and type in the app's own package, using the context stored
	 * by onApplicationInit.
	 */
	public static int getResId(String name, String type) {
		return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
	}


	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.i(logTag, "onActivityResult");
	}

	@Override
	public void onApplicationInit(Context context) {
		appContext = context;
		// 日志标签
		logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.i(logTag, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(logTag, "onCreate");
		XKGameSdk.onMainActivityCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(logTag, "onDestroy");
		appContext = null;
		// Kills the app's own process, so nothing runs after this lifecycle step.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(logTag, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(logTag, "onPause");
		XKGameSdk.onMainActivityPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(logTag, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(logTag, "onResume");
		XKGameSdk.onMainActivityResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Log.i(logTag, "onStart");
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(logTag, "onStop");
	}

	private static class AdapterHolder {
		static ActivityAdapter instance = new ActivityAdapter();
	}
}
