/*
 * Tests each SDK feature under Robolectric, driving it through the adapters the way the channel
 * framework would. Game supplies the app, the plugin host, the notifier messages in heard, and a
 * local server that records each request's path, form fields and user agent. Requests and ui posts
 * finish asynchronously, so tests wait through Game.waitUntil and server.await. Passing await the
 * request count taken beforehand makes it match only newer requests.
 */
package com.valmelor.gamesdk

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.didi.virtualapk.PluginManager
import com.quicksdk.apiadapter.xinkuaigame.ActivityAdapter
import com.quicksdk.apiadapter.xinkuaigame.ExtendAdapter
import com.valmelor.gamesdk.Game.adapters
import com.valmelor.gamesdk.Game.app
import com.valmelor.gamesdk.Game.heard
import com.valmelor.gamesdk.Game.host
import com.valmelor.gamesdk.Game.server
import com.valmelor.gamesdk.internal.AppLifecycleObserver
import com.valmelor.gamesdk.internal.AppVersion
import com.valmelor.gamesdk.internal.Constants
import com.valmelor.gamesdk.internal.ContextProvider
import com.valmelor.gamesdk.internal.CrashHandler
import com.valmelor.gamesdk.internal.GameSdkProvider
import com.valmelor.gamesdk.internal.LogoutAwareObservable
import com.valmelor.gamesdk.internal.Prefs
import com.valmelor.gamesdk.internal.checkForUpdate
import com.valmelor.gamesdk.internal.install
import com.valmelor.gamesdk.internal.ktx.PayRequest
import com.valmelor.gamesdk.internal.reportActivation
import com.valmelor.gamesdk.util.EncryptUtils
import com.valmelor.gamesdk.util.Logger
import com.valmelor.gamesdk.util.getAndroidId
import com.valmelor.gamesdk.util.getImei
import com.valmelor.gamesdk.util.getMacAddress
import com.valmelor.gamesdk.util.getUriForFile
import com.valmelor.gamesdk.util.getUserAgent
import com.valmelor.gamesdk.util.hasPermissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.Observer

/** One test a feature of the SDK, run through the adapters as the framework calls them. */
@RunWith(RobolectricTestRunner::class)
class FeaturesTest {

    /**
     * A fresh start before each test, so no test depends on another's login, floater or requests.
     */
    @Before
    fun restart() = Game.restart()

    /**
     * Checks what initialize leaves behind: the stored contexts, the crash handler, logging
     * switched on and a version check sent. Then a single activity moving through resume and out
     * to stop must give foreground and then background.
     */
    @Test
    fun start() {
        assertSame(app, ContextProvider.get())
        assertSame(app.baseContext, GameSdkProvider.mContext)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        assertTrue(Logger.sLogEnabled)
        server.await("/version")
        val seen = mutableListOf<String>()
        AppLifecycleObserver.registerListener(object : AppLifecycleObserver.OnAppLifecycleChangeListener {
            override fun onForeground() { seen += "foreground" }
            override fun onBackground() { seen += "background" }
        })
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        assertEquals(listOf("foreground", "background"), seen)
    }

    @Test
    fun channelInit() {
        // Creating the main activity through the framework also initializes the channel, and init
        // success is the only message heard.
        Game.mainActivity()
        assertEquals("channel.xinkuaigame", ActivityAdapter.logTag)
        assertEquals(listOf("init success"), heard)
    }

    /**
     * The version arrives before any main activity, so it is parked and then shown when the
     * activity is created. The floater was set with no one logged in, so it records only the
     * lifecycle's resume and pause, with no show.
     */
    @Test
    fun mainActivity() {
        val floater = Game.RecordingFloater()
        host.setFloaterImpl(floater)
        GameSdkProvider.get().newVersion(AppVersion(2, "2.0", server.url("/app.apk"), 0, emptyList()))
        // Lets the ui post run, so the version is parked before the activity exists.
        Game.waitUntil { true }
        val activity = Game.mainActivity()
        assertSame(activity, host.mainActivity)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        adapters.adtActivity().onPause(activity)
        assertEquals(listOf("resume", "pause"), floater.calls)
    }

    @Test
    fun login() {
        val activity = Game.mainActivity()
        adapters.adtUser().login(activity)
        assertEquals(Constants.LOGIN_ACTIVITY_CLASS_NAME, Game.started().component!!.className)
        // The login answer's real-name flag and age must reach ExtendAdapter as well as the logged
        // user.
        Game.login("u4", token = "t4", realName = true, age = 20)
        assertEquals("login success: u4 u4 t4", heard.last())
        assertEquals("u4", XKGameSdk.getLoggedUser()!!.userId)
        assertEquals(20, ExtendAdapter.getInstance().age)
        assertTrue(ExtendAdapter.getInstance().isRealnameAuth)
        host.onLoginFailed()
        assertEquals("login failed: onLoginFailed", heard.last())
    }

    /**
     * Logout has to notify the observable's observers once, clear the user everywhere and stop the
     * heartbeat service, which is the next stopped service.
     */
    @Test
    fun logout() {
        val activity = Game.mainActivity()
        Game.login()
        val told = mutableListOf<Any>()
        val observer = Observer { observable, _ -> told += observable }
        LogoutAwareObservable.addObserver(observer)
        adapters.adtUser().logout(activity)
        LogoutAwareObservable.deleteObserver(observer)
        assertEquals(listOf(LogoutAwareObservable), told)
        assertEquals("logout success", heard.last())
        assertNull(adapters.adtUser().getUserInfo(activity))
        assertFalse(XKGameSdk.isLogged())
        assertEquals(
            "com.valmelor.gamesdk.plugin.base.service.HeartbeatService",
            shadowOf(app).nextStoppedService.component!!.className
        )
    }

    @Test
    fun roleReport() {
        val activity = Game.mainActivity()
        Game.login("u6")
        val before = server.received.size
        // The level "x" is not a whole number, so the server receives "0", while the other role
        // fields pass through unchanged.
        adapters.adtUser().setGameRoleInfo(activity, Game.role(level = "x"), false)
        val form = server.await("/role", before).form
        assertEquals("1", form["dataType"])
        assertEquals("u6", form["game_uid"])
        assertEquals("0", form["rolelevel"])
        assertEquals("3", form["vip"])
        assertEquals("Guild", form["union"])
    }

    @Test
    fun pay() {
        val activity = Game.mainActivity()
        adapters.adtPay().pay(activity, "sdk7", "", Game.order("cp7"), Game.role())
        val intent = Game.started()
        assertEquals(Constants.PAY_ACTIVITY_CLASS_NAME, intent.component!!.className)
        // Reads back the JSON that launchPay put on the pay screen's intent.
        val request = PayRequest(intent.getStringExtra(Constants.KEY_PAY_REQUEST_JSON)!!)
        assertEquals(600, request.amount)
        assertEquals("sdk7", request.orderId)
        assertEquals(12, request.roleGrade)
        assertEquals("http://callback.sdk.quicksdk.net/callback/245/80315", request.notifyUrl)
        // Failure and success are both delivered, with failure carrying the game's order id and
        // the plugin's error, and success carrying both order ids and the extra.
        host.onPayFailed("unpaid")
        assertEquals("pay failed: cp7 onPayFailed: unpaid", heard.last())
        host.onPaySuccess(600)
        assertEquals("pay success: sdk7 cp7 extra1", heard.last())
    }

    @Test
    fun exit() {
        val activity = Game.mainActivity()
        adapters.adtSdk().exit(activity)
        assertEquals(Constants.EXIT_GAME_ACTIVITY_CLASS_NAME, Game.started().component!!.className)
        host.onExitGame()
        // The first message is init success from creating the main activity; after it, only exit
        // success may follow.
        assertEquals(listOf("exit success"), heard.drop(1))
        // Reads the next three stopped services in order; the local service comes last, matching
        // the order in onExitGame.
        val stopped = List(3) { shadowOf(app).nextStoppedService.component!!.className }
        assertEquals("com.didi.virtualapk.delegate.LocalService", stopped.last())
    }

    @Test
    fun realName() {
        val activity = Game.mainActivity()
        val extend = adapters.adtExtend()
        assertTrue(extend.isFunctionSupported(105))
        adapters.adtUser().login(activity)
        Game.started()
        Game.login("u9", age = 16)
        val results = mutableListOf<String>()
        // The callback reports the logged user's current state, still not real-name checked at age
        // 16, before the screen's answer.
        extend.callFunctionWithParamsCallBack(activity, 105, Game.callback(results))
        assertEquals(Constants.REALNAME_AUTH_ACTIVITY_CLASS_NAME, Game.started().component!!.className)
        assertEquals(listOf("success: {\"uid\":\"u9\",\"age\":16,\"realName\":false,\"resumeGame\":true,\"other\":\"\"}"), results)
        // With dispatch off, only the logged user changes: age becomes 18 and the real-name flag
        // is set.
        host.onRealnameAuthSuccess(18, false)
        assertEquals(18, XKGameSdk.getLoggedUser()!!.age)
        assertTrue(XKGameSdk.getLoggedUser()!!.isRealnameAuth)
    }

    @Test
    fun permissions() {
        val activity = Game.mainActivity()
        // With READ_PHONE_STATE already granted, only the two storage permissions may be
        // requested.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        XKGameSdk.requestPermissions(activity)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            request.requestedPermissions.toList()
        )
        // Clears the flag, since activation sends nothing once it is set; the activation test
        // shows this.
        Prefs.putBoolean("ACTIVATED", false)
        val before = server.received.size
        XKGameSdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        server.await("/activate", before)
    }

    /**
     * Of the four plugins listed, only login, at version 2 against 1 for the others, is
     * downloaded. forceUpdate 1 hides the dialog's negative button, and confirming starts the
     * upgrade service with the app URL as its data.
     */
    @Test
    fun versionAndPlugins() {
        val activity = Game.mainActivity()
        // Plugin files the server hands out for download.
        server.downloads = File("target/assets/plugins")
        val plugins = listOf("base", "login", "pay", "center").joinToString(",") {
            """{"version":${if (it == "login") 2 else 1},"filename":"$it","path":"${server.url("/plugins/$it")}"}"""
        }
        Game.checkVersion("""{"version_code":2,"downurl":"${server.url("/app.apk")}","forceUpdate":1,"plugins":[$plugins]}""")
        // The center plugin being loaded shows the whole plugin pass has finished.
        Game.waitUntil { PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.gamesdk.plugin.center") != null }
        assertEquals(listOf("/plugins/login"), server.received.map { it.path }.filter { it.startsWith("/plugins") })
        Game.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Game.waitUntil { shadowOf(activity).peekNextStartedService() != null }
        val service = shadowOf(activity).nextStartedService
        assertEquals(Constants.VERSION_UPGRADE_SERVICE_CLASS_NAME, service.component!!.className)
        assertEquals(server.url("/app.apk"), service.dataString)
    }

    /**
     * The crash handler writes one digits-named .log file under the external cache's Crash folder
     * and passes the crash on to the earlier handler. install then uploads the file to /crash and
     * deletes it. The upload's sign is the lower-case MD5 of a fixed prefix followed by the values
     * of appid, crash_log, mobile_model and version, joined by &.
     */
    @Test
    fun crashLog() {
        Game.login("u12")
        val passedOn = mutableListOf<Throwable>()
        // Set before the CrashHandler is made, so this is the handler it forwards to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
        val crash = RuntimeException("boom")
        CrashHandler(app).uncaughtException(Thread.currentThread(), crash)
        assertEquals(listOf(crash), passedOn)
        val log = File(app.externalCacheDir, "Crash").listFiles()!!.single()
        assertTrue(log.name.matches(Regex("\\d+\\.log")))
        val text = log.readText()
        for (line in listOf("Login User: u12", "SDK Version: 107 -- 1.0.7", "App Version: 1 -- 1.0", "Model: ", "boom")) {
            assertTrue(line, text.contains(line))
        }
        val before = server.received.size
        install(app)
        val form = server.await("/crash", before).form
        assertEquals(text, form["crash_log"])
        val signed = "new.gamevendor.example" + listOf("appid", "crash_log", "mobile_model", "version").joinToString("&") { form[it]!! }
        assertEquals(EncryptUtils.encryptMD5ToString(signed).lowercase(), form["sign"])
        Game.waitUntil { !log.exists() }
    }

    @Test
    fun activation() {
        Prefs.putBoolean("ACTIVATED", false)
        var before = server.received.size
        reportActivation(app)
        val form = server.await("/activate", before).form
        assertEquals(getImei(app), form["imei"])
        assertEquals(getMacAddress(app), form["mac"])
        // The MAC sent must be a real address, not the fixed value Android returns when it hides
        // the MAC.
        assertNotEquals("02:00:00:00:00:00", form["mac"])
        Game.waitUntil { Prefs.getBoolean("ACTIVATED") }
        before = server.received.size
        // Once ACTIVATED is set, activation sends nothing, so the only request after this point is
        // the version check.
        reportActivation(app)
        checkForUpdate(app)
        server.await("/version", before)
        assertEquals(listOf("/version"), server.received.drop(before).map { it.path })
    }

    /**
     * Every request gains appid, channel_id, android_id, userid and sessionid. The sign is the
     * lower-case MD5 of the non-empty fields other than sign, sorted by key and joined as
     * key=value with &, with the app key appended; e.g. a=1, b empty and c=3 give "a=1&c=3"
     * followed by the key. The User-Agent header matches the cached one.
     */
    @Test
    fun requestSigning() {
        Game.login("u14", token = "s14")
        val before = server.received.size
        XKGameSdk.reportRoleInfo(RoleInfo.Builder(2).setCPUid("u14").build())
        val request = server.await("/role", before)
        val form = request.form
        assertEquals("1001", form["appid"])
        assertEquals("xinkuai", form["channel_id"])
        assertEquals(getAndroidId(app), form["android_id"])
        assertEquals("u14", form["userid"])
        assertEquals("s14", form["sessionid"])
        val signed = form.filter { it.key != "sign" && it.value.isNotEmpty() }.toSortedMap()
            .entries.joinToString("&") + "a7c3e9f1b5d2"
        assertEquals(EncryptUtils.encryptMD5ToString(signed).lowercase(), form["sign"])
        assertEquals(getUserAgent(app), request.userAgent)
    }

    @Test
    fun pluginHost() {
        val activity = Game.mainActivity()
        // The host's getters give the app context, the manifest's app id, key and channel, and the
        // main activity.
        assertEquals(listOf(app, 1001, "a7c3e9f1b5d2", "xinkuai", activity),
            listOf(host.context, host.appId, host.appKey, host.channelId, host.mainActivity))
        val floater = Game.RecordingFloater()
        host.setFloaterImpl(floater)
        Game.login()
        host.updateFloater()
        host.toggleFloater()
        host.onNewRegisterUser()
        host.logout()
        // Login shows the floater, the two host calls reach it in order, and logout hides it;
        // onNewRegisterUser leaves it untouched.
        assertEquals(listOf("show", "update", "toggle", "hide"), floater.calls)
        assertEquals("logout success", heard.last())
    }

    /**
     * Covers the version info, the log switch, the file provider's authority, a permission that
     * has not been granted, and resource lookup after the adapter's application init.
     */
    @Test
    fun sdkCalls() {
        assertEquals(listOf("1.0.7", 107, "2021.4.13"), listOf(getVersionName(), getVersionCode(), getReleaseDate()))
        XKGameSdk.setLogEnabled(false)
        assertFalse(Logger.sLogEnabled)
        val uri = getUriForFile(app, File(app.filesDir, "a.txt"))
        assertEquals("com.valmelor.gamesdk.XKGameSdk.FileProvider", uri.authority)
        assertFalse(hasPermissions(app, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        ActivityAdapter.getInstance().onApplicationInit(app)
        assertNotEquals(0, ActivityAdapter.getResId("file_paths", "xml"))
    }
}
