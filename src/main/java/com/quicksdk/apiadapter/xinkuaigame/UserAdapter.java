/*
 * Bridges QuickSDK's user interface to XKGameSdk. login and logout only start the XKGameSdk flow.
 * The public result methods then update the cached userInfo and pass each outcome to QuickSDK's
 * login, logout or switch-account notifier. On a login or account-switch success, a fresh UserInfo
 * is built and handed to Connect's login together with the matching notifier. Two pieces of state
 * are shared across calls: userInfo, which getUserInfo and setGameRoleInfo read, and
 * roleReportPending, which ties a login to the behavior code of the next role report.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.valmelor.gamesdk.RoleInfo;
import com.valmelor.gamesdk.XKGameSdk;

public class UserAdapter implements IUserAdapter {

	/**
	 * Holds the current account. It is null before any login, replaced on each login or switch
	 * success, and set back to null on logout success. setGameRoleInfo takes its UID for every
	 * report.
	 */
	private UserInfo userInfo = null;

	/**
	 * Returns the instance held by AdapterHolder, which the JVM creates when that holder class is
	 * first initialized on the first call here.
	 */
	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private String logTag = ActivityAdapter.logTag;

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	/**
	 * Only launches the XKGameSdk login; the outcome comes back later through loginSuccessed,
	 * loginFailed or loginCanceled. If launchLogin throws, the error is reported to ExCollector
	 * with the LOGIN node and turned into a failure for the login notifier.
	 */
	@Override
	public void login(final Activity activity) {
		Log.d(logTag, "login");
		//CP需要调用SDK的登录接口，在回调中完成登录逻辑
		try {
			XKGameSdk.launchLogin();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	// set on login so the next role report is sent as "enter game"
	private boolean roleReportPending;

	/**
	 * The flag is raised first, so the next non-create role report after this login carries
	 * behavior 1. The user is then cached and passed to Connect with the login notifier.
	 */
	public void loginSuccessed(final Activity activity,
							   final String uid, final String userName, final String token) {
		roleReportPending = true;
		Log.d(logTag, "login successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
	}

	public void loginFailed(Throwable e) {
		Log.e(logTag, "login failed");
		SdkAdapter.printThrowableInfo(e);
		// The failure, cancel and logout-result paths check the notifier for null, so an outcome
		// with no registered notifier is only logged.
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void loginFailed(final String content) {
		Log.e(logTag, "login failed content：" + content);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// A null content string is passed on as an empty string, and the second argument is
			// empty here.
			QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
		}
	}

	public void loginCanceled() {
		Log.d(logTag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(logTag, "logout");
		//CP需要调用SDK的登出接口，在回调中完成的登出逻辑
		try {
			XKGameSdk.logout();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	public void logoutSuccessed() {
		Log.d(logTag, "logout successed");
		// The cache is cleared before the notifier fires, so getUserInfo already returns null when
		// onSuccess runs.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void logoutFailed(Throwable e) {
		Log.e(logTag, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void logoutFailed(final String content) {
		Log.e(logTag, "logout failed content：" + content);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
		}
	}

	/**
	 * Takes the same steps as loginSuccessed but reports through the switch-account notifier. It
	 * leaves roleReportPending as it is, so a switch alone doesn't make the next report use
	 * behavior 1.
	 */
	public void switchAccountSuccessed(final Activity activity,
									   final String uid, final String userName, final String token) {
		Log.d(logTag, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	public void switchAccountFailed(final String content) {
		Log.e(logTag, "switchAccount failed content：" + content);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
		}
	}

	public void switchAccountCanceled() {
		Log.d(logTag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		Log.d(logTag, "setGameRoleInfo");
		//提交角色信息
		//roleInfo为自定义GameRoleInfo对象
		CheckGameRoleInfo.setGameRoleInfo(roleInfo);
		// behavior: 4 = create role, 1 = enter game, 2 = other updates
		int behavior;
		// A create report sends 4 without clearing the flag. For example, login, then create role,
		// then enter game sends 4 and then 1, and every later non-create report sends 2.
		if (isCreateRole) {
			behavior = 4;
		} else if (roleReportPending) {
			roleReportPending = false;
			behavior = 1;
		} else {
			behavior = 2;
		}
		Log.d(logTag, "roleInfo.getGameRoleLevel()========" + roleInfo.getGameRoleLevel());
		// Each numeric field falls back to 0 when its string is null or not a plain integer. For
		// example, level "35" gives 35, but "35.0" or "" gives 0. The exception is swallowed so
		// the report is still sent.
		int gameRoleLevel = 0;
		try {
			gameRoleLevel = Integer.parseInt(roleInfo.getGameRoleLevel());
		} catch (Exception e) {
		}
		Log.d(logTag, "roleInfo.getVipLevel()========" + roleInfo.getVipLevel());
		int vipLevel = 0;
		try {
			vipLevel = Integer.parseInt(roleInfo.getVipLevel());
		} catch (Exception e) {
		}
		Log.d(logTag, "roleInfo.getGameBalance()========" + roleInfo.getGameBalance());
		int coinNum = 0;
		try {
			coinNum = Integer.parseInt(roleInfo.getGameBalance());
		} catch (Exception e) {
		}
		// Needs a prior login or switch success because the UID comes from userInfo. All three
		// parsed ints are set explicitly, so RoleInfo.Builder's defaults never apply here.
		XKGameSdk.reportRoleInfo(new RoleInfo.Builder(behavior)
				.setCPUid(userInfo.getUID())
				.setRoleId(roleInfo.getGameRoleID())
				.setRoleName(roleInfo.getGameRoleName())
				.setRoleGrade(gameRoleLevel)
				.setServerId(roleInfo.getServerID())
				.setServerName(roleInfo.getServerName())
				.setVipGrade(vipLevel)
				.setCoinNum(coinNum)
				.setUnion(roleInfo.getPartyName())
				.build());
	}

	private static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();

		private AdapterHolder() {
		}
	}
}
