/*
 * Links the channel SDK at init, handles exit, and turns channel events into host framework
 * notifications. init registers one event receiver that passes each channel event to the other
 * adapters: login data to ExtendAdapter and UserAdapter, pay results to PayAdapter, logout to
 * UserAdapter, and exit to exitSuccessed here. Init success is reported as soon as registration
 * returns, and any exception goes to the exception collector as an init failure. The success and
 * failure helpers notify only when the matching notifier is set.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.valmelor.gamesdk.EventsReceiver;
import com.valmelor.gamesdk.UserToken;
import com.valmelor.gamesdk.XKGameSdk;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 初始化、退出等功能接口实现
 * 
 */
public class SdkAdapter implements ISdkAdapter {
	/**
	 * Returned by isShowExitDialog. Nothing here changes it, so it stays true.
	 */
	private boolean showExitDialog = true; // 是否显示渠道的退出框
	/**
	 * Copied from ActivityAdapter when this class is loaded, so it holds the tag set at that time.
	 */
	static String logTag = ActivityAdapter.logTag;

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * 打印堆栈信息
	 */
	public static void printThrowableInfo(final Throwable throwable) {

		// Prints the stack trace into a StringWriter so that the whole trace goes out as one log
		// entry.
		Log.e(logTag, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		Log.e(logTag, sw.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}

	@Override
	public void init(final Activity activity) {
		Log.d(logTag, "init");

		try {
			XKGameSdk.registerEventsReceiver(new EventsReceiver() {
                @Override
                public void onLoginSuccess(UserToken userToken) {
                    Log.d(logTag, "onLoginSuccess: " + userToken.toString());

                    String uid = userToken.getUserId();
                    // Falls back to the user id when the channel gives no username: an empty name
                    // and id "u1" give "u1".
                    String userName = TextUtils.isEmpty(userToken.getUsername()) ? uid : userToken.getUsername();
                    String token = userToken.getToken();
                    // Age and real-name flag are stored before the login is reported, so a later
                    // real-name request through ExtendAdapter sees this login's values.
                    ExtendAdapter.getInstance().setAge(userToken.getAge());
                    ExtendAdapter.getInstance().setRealnameAuth(userToken.isRealnameAuth ());
                    UserAdapter.getInstance().loginSuccessed(activity, uid, userName, token);
                }

				@Override
				public void onExitGame() {
                    exitSuccessed();
				}

				@Override
				public void onLoginFailed() {
                    UserAdapter.getInstance().loginFailed("onLoginFailed");
				}

				@Override
				public void onPayFailed(String message) {
                    Log.d(logTag, "onPayFailed: " + message);
                    PayAdapter.getInstance().payFailed("onPayFailed: " + message);
				}

				@Override
				public void onPaySuccess() {
                    Log.d(logTag, "onPaySuccess: 支付成功");
                    PayAdapter.getInstance().paySuccessed();
				}

				@Override
				public void onLogout() {
                    UserAdapter.getInstance().logoutSuccessed();
				}
			});

			// Success is reported straight after registration; nothing here waits for the channel
			// to confirm.
			initSuccessed();

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	@Override
	public boolean isShowExitDialog() {

		return showExitDialog;
	}

	@Override
	public void exit(Activity activity) {

		Log.d(logTag, "exit");

		try {
			// Exit success comes later through the receiver's onExitGame, not from this call.
			XKGameSdk.exitGame();

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}

	}

	/**
	 * 退出失败回调
	 */
	public void exitFailed(Throwable t) {
		Log.e(logTag, "exit failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			// Passes the exception message, which a Throwable may leave null, and an empty second
			// field.
			QuickSDK.getInstance().getExitNotifier().onFailed(t.getMessage(), "");
		}
	}

	/**
	 * 退出失败回调
	 */
	public void exitFailed(String errorInfo) {
		Log.e(logTag, "exit failed :"+errorInfo);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(errorInfo == null ? "" : errorInfo, "");
		}
	}

	/**
	 * 退出成功回调
	 */
	public void exitSuccessed() {
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}

	}

	/**
	 * 初始化失败回调
	 */
	public void initFailed(Throwable throwable) {
		Log.e(logTag, "init failed");
		printThrowableInfo(throwable);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(throwable.getMessage(), "");
		}
	}

	/**
	 * 初始化失败回调
	 */
	public void initFailed(String errorInfo) {
		Log.e(logTag, "init failed:"+errorInfo);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(errorInfo == null ? "" : errorInfo, "");
		}
	}

	/**
	 * 初始化成功回调
	 */
	public void initSuccessed() {
		Log.d(logTag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}


	@Override
	public String getSdkSubVersion() {
		return "10";
	}

	/**
	 * 返回渠道SDK版本号
	 */
	@Override
	public String getChannelSdkVersion() {
		return "1.0.7";
	}

	@Override
	public void checkUpdate(Activity context) {

	}

	private static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();
	}
}
