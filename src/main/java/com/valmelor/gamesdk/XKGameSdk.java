/*
 * Static front door to the game SDK. Most calls fetch the GameSdkImpl from GameSdkProvider on
 * every call, without caching it, and forward their arguments. Login, logout, pay, real-name auth,
 * exit, role reports and permission requests first go through MainThreadChecker with a label. The
 * context and activity setup calls reject null with a NullPointerException before forwarding.
 * Logging is switched through Logger without touching the implementation.
 */
package com.valmelor.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.valmelor.gamesdk.internal.GameSdkImpl;
import com.valmelor.gamesdk.internal.GameSdkProvider;
import com.valmelor.gamesdk.util.Logger;
import com.valmelor.gamesdk.util.MainThreadChecker;

@Keep
public final class XKGameSdk {

    private static final String TAG = "XKGameSdk";

    /**
     * Throws even when reached by reflection, so the class can only be used through its static
     * methods.
     */
    private XKGameSdk() {
        throw new IllegalStateException("Can't instance.");
    }

    /**
     * Rejects null before getImpl is consulted, so the implementation never receives a null base
     * context from here.
     */
    public static void attachBaseContext(@NonNull Context base) {
        if (base == null) {
            throw new NullPointerException("base is null.");
        }
        getImpl().attachBaseContext(base);
    }

    public static void exitGame() {
        MainThreadChecker.checkOnMainThread("handleExitGame");
        getImpl().exitGame();
    }

    private static GameSdkImpl getImpl() {
        return GameSdkProvider.getInstance();
    }

    @Nullable
    @PluginApi
    public static UserToken getLoggedUser() {
        return getImpl().getLoggedUser();
    }

    public static void initialize(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        getImpl().initialize(context);
    }

    /**
     * True exactly when getLoggedUser returns a non-null token. It asks the implementation on each
     * call, so the answer follows the current state.
     */
    @PluginApi
    public static boolean isLogged() {
        return getLoggedUser() != null;
    }

    public static void launchLogin() {
        MainThreadChecker.checkOnMainThread("launchLogin");
        getImpl().launchLogin();
    }

    /**
     * 拉起支付
     * Launch payment
     *
     * @param payRequest 支付请求 The pay request
     */
    public static void launchPay(@NonNull PayRequest payRequest) {
        MainThreadChecker.checkOnMainThread("launchPay");
        getImpl().launchPay(payRequest);
    }

    /** 启动实名认证 */
    public static void launchRealnameAuth() {
        MainThreadChecker.checkOnMainThread("launchRealnameAuth");
        getImpl().launchRealnameAuth();
    }

    public static void logout() {
        MainThreadChecker.checkOnMainThread("logout");
        getImpl().logout();
    }

    public static void onMainActivityCreate(@NonNull Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }
        getImpl().onMainActivityCreate(activity);
    }

    /**
     * Unlike onMainActivityCreate, pause and resume forward the activity with neither a null check
     * nor a thread check.
     */
    public static void onMainActivityPause(@NonNull Activity activity) {
        getImpl().onMainActivityPause(activity);
    }

    public static void onMainActivityResume(@NonNull Activity activity) {
        getImpl().onMainActivityResume(activity);
    }

    /**
     * 请求权限回调
     * 在游戏请求权限后的回调函数中调用此方法
     *
     * Permission request callback
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws PackageManager.NameNotFoundException {
        // Declares PackageManager.NameNotFoundException, so callers must handle or rethrow it even
        // though this method only forwards.
        getImpl().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void registerEventsReceiver(EventsReceiver receiver) {
        getImpl().registerEventsReceiver(receiver);
    }

    public static void reportRoleInfo(@NonNull RoleInfo roleInfo) {
        // Checked under the label roleInfo. UserAdapter.setGameRoleInfo calls this, so QuickSDK
        // role reports pass the same thread check.
        MainThreadChecker.checkOnMainThread("roleInfo");
        getImpl().reportRoleInfo(roleInfo);
    }

    /**
     * 请求权限
     * Request permission
     */
    public static void requestPermissions(@NonNull Activity activity) {
        // The thread check runs before the null check, so a null activity passed off the main
        // thread reaches the checker first.
        MainThreadChecker.checkOnMainThread("requestPermissions");
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }
        Log.d(TAG, "Call `requestPermissions` api.");
        getImpl().requestPermissions(activity);
    }

    /**
     * Log开关
     * Log switch
     */
    public static void setLogEnabled(boolean enable) {
        // Goes straight to Logger and never calls getImpl, so it doesn't touch GameSdkProvider.
        Logger.setSLogEnabled(enable);
    }
}
