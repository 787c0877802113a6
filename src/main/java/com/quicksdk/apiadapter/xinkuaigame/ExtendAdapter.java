/*
 * Handles the extended-function requests, of which only code 105 (real-name check) is supported.
 * SdkAdapter stores the age and real-name flag from each login here. A code-105 request saves the
 * activity and callback, and opens the channel's verification screen on the UI thread when the
 * user is not yet verified. It then reports the stored values at once through RealNameJson, which
 * updates the current UserInfo, notifies the game through a plugin call and builds the JSON handed
 * to the callback.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.entity.UserInfo;
import com.valmelor.gamesdk.XKGameSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展功能接口实现
 */
public class ExtendAdapter implements IExtendAdapter {
	private final String logTag = ActivityAdapter.logTag;
	private Activity activity = null;
	private BaseCallBack callback = null;
	private int age;
	private boolean realnameAuth;

	public static ExtendAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Does nothing unless a code-105 request has already stored a callback and an activity. A null
	 * JSON, from missing user info or a JSON error, becomes onFailed.
	 */
	public void RealNameCallBack(int age, boolean realnameAuth, String other) {
		if (callback != null && activity != null) {
			JSONObject json = RealNameJson(activity, age, realnameAuth, true, other);
			if (json != null) { // has json data set
				String data = json.toString();
				Log.d(logTag, data);
				callback.onSuccess(json);
			} else {
				callback.onFailed("failed");
			}
		}
	}
	/**
	 * 
	 * @param activity 上下文
	 * @param age  年龄
	 * @param realNameStatus 实名状态 boolean 为true表示已实名
	 * @param resumeGame 是否继续游戏
	 * @param other 其他字符串
	 * @return 渠道信息的json数据，若为null 表示失败 不为null 则表示成功
	 */
	public JSONObject RealNameJson(Activity activity, int age,
			boolean realNameStatus, boolean resumeGame, String other) {
		JSONObject json = new JSONObject();
		try {
			// With no user info, the method returns null, which RealNameCallBack turns into a
			// failure.
			if (null != UserAdapter.getInstance().getUserInfo(activity)) {
				UserInfo userInfo = UserAdapter.getInstance().getUserInfo(activity);
				String uid = userInfo.getUID();
				
				userInfo.setAge(age + "");
				userInfo.setRealName(realNameStatus + "");
				//回调给CP
				Extend.getInstance().callPlugin(activity, 10086, userInfo);

				json.put("uid", uid );
				json.put("age", age);
				json.put("realName" , realNameStatus);
				json.put("resumeGame", true);
				json.put("other", other); // put any you want
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
		return json;
	}

	@Override
	public String callFunction(Activity activity, int functionCode) {
		Log.d(logTag, "callFunction");

		String msg = "";
		
		return msg;
	}
	
	@Override
	public void callFunctionWithParams(Activity activity, int functionCode,
			Object... arg1) {
		
	}

	@Override
	public void callFunctionWithParamsCallBack(final Activity activity, int functionCode,
			BaseCallBack callBack, Object... args){
		// Unsupported codes and a null activity are ignored without any callback. A null callBack
		// keeps the one stored by an earlier call.
		if(isFunctionSupported(functionCode) && activity != null ){
			//必须先设置activity 和callback 回调的时候需要
			if (callBack != null) {
				this.callback = callBack;
			}
			this.activity = activity;
			//根据功能代码选择开启功能
			switch (functionCode) {
			case 105:
				//启动
				if(!realnameAuth){
					activity.runOnUiThread(new Runnable() {
						public void run() {
							XKGameSdk.launchRealnameAuth();
						}
					});
				}
				// Runs right after the verification screen is queued, so the callback gets the
				// values stored at login, not the outcome of that screen.
				RealNameCallBack(age, realnameAuth, "");
				break;
			default:
				break;
			}
		}
	}


	/**
	 * 查询SDK是否支持该方法
	 */
	@Override
	public boolean isFunctionSupported(int functionCode) {
		Log.d(logTag, "isSupportedFunc");
		Log.d(logTag, functionCode + "");
		boolean isSupported = false;

		switch (functionCode) {
			case 105: // 实名认证
				isSupported = true;
				break;
			default:
				break;
		}

		return isSupported;
	}

	public int getAge() {
		return age;
	}

	public boolean isRealnameAuth() {
		return realnameAuth;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setRealnameAuth(boolean realnameAuth) {
		this.realnameAuth = realnameAuth;
	}
	private static class AdapterHolder {
		static ExtendAdapter instance = new ExtendAdapter();
	}
}
