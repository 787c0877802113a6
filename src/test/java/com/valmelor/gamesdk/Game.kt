/*
 * Test fixture shared by the tests: a singleton that registers recording notifiers on the QuickSDK
 * instance, starts the GameServer on first use, and drives the channel adapters from
 * AdapterFactory the way the framework would. A test calls restart to wipe static state and
 * mainActivity to init the channel, then makes login, pay or role calls whose outcomes land in
 * heard or on the server's received list. The helpers waitUntil, started and checkVersion poll the
 * main looper or the server until work on other threads finishes, and fail after 10 s.
 */
package com.valmelor.gamesdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.didi.virtualapk.PluginManager
import com.quicksdk.BaseCallBack
import com.quicksdk.QuickSDK
import com.quicksdk.apiadapter.xinkuaigame.AdapterFactory
import com.quicksdk.entity.GameRoleInfo
import com.quicksdk.entity.OrderInfo
import com.quicksdk.entity.UserInfo
import com.valmelor.gamesdk.internal.AppLifecycleObserver
import com.valmelor.gamesdk.internal.AsyncExecutor
import com.valmelor.gamesdk.internal.EventsDispatcher
import com.valmelor.gamesdk.internal.GameSdkImpl
import com.valmelor.gamesdk.internal.GameSdkProvider
import com.valmelor.gamesdk.internal.PluginHostFactory
import com.valmelor.gamesdk.internal.checkForUpdate
import com.valmelor.gamesdk.internal.http.ApiConfig
import com.valmelor.gamesdk.internal.floater.Floater
import com.valmelor.gamesdk.server.GameServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit

/**
 * The channel framework's and the game's part: the adapters from AdapterFactory, a main activity,
 * notifiers that keep what they hear, the plugins' answers, and the game server stand-in.
 */
object Game {
    /**
     * Built and bound on first access only, on the host and port of the manifest's base URL; later
     * accesses reuse the same instance, so its replies and received list outlive each test unless
     * restart clears them.
     */
    val server: GameServer by lazy { GameServer().start() }
    val adapters = AdapterFactory()
    /**
     * Thread-safe list because notifiers can be called off the test thread. Each entry is one line
     * such as "pay canceled: cp1", and restart clears it.
     */
    val heard = CopyOnWriteArrayList<String>()
    /**
     * A getter, so each read calls PluginHostFactory.create() afresh rather than keeping one host.
     */
    val host get() = PluginHostFactory.create()
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs once, on first use of Game. The notifiers stay set on the QuickSDK singleton for the
     * whole JVM, and restart does not remove them. A null argument shows as the text null, e.g.
     * "login success: null null null".
     */
    init {
        QuickSDK.getInstance().apply {
            initNotifier = object : QuickSDK.InitNotifier {
                override fun onSuccess() { heard += "init success" }
                override fun onFailed(message: String?, trace: String?) { heard += "init failed: $message" }
            }
            loginNotifier = object : QuickSDK.LoginNotifier {
                override fun onSuccess(userInfo: UserInfo?) {
                    heard += "login success: ${userInfo?.UID} ${userInfo?.userName} ${userInfo?.token}"
                }
                override fun onCancel() { heard += "login canceled" }
                override fun onFailed(message: String?, trace: String?) { heard += "login failed: $message" }
            }
            logoutNotifier = object : QuickSDK.LogoutNotifier {
                override fun onSuccess() { heard += "logout success" }
                override fun onFailed(message: String?, trace: String?) { heard += "logout failed: $message" }
            }
            payNotifier = object : QuickSDK.PayNotifier {
                override fun onSuccess(sdkOrderID: String?, cpOrderID: String?, extrasParams: String?) {
                    heard += "pay success: $sdkOrderID $cpOrderID $extrasParams"
                }
                override fun onCancel(cpOrderID: String?) { heard += "pay canceled: $cpOrderID" }
                override fun onFailed(cpOrderID: String?, message: String?, trace: String?) {
                    heard += "pay failed: $cpOrderID $message"
                }
            }
            exitNotifier = object : QuickSDK.ExitNotifier {
                override fun onSuccess() { heard += "exit success" }
                override fun onFailed(message: String?, trace: String?) { heard += "exit failed: $message" }
            }
        }
    }

    /**
     * Robolectric keeps static state from one test to the next, where Android starts a new process:
     * this clears what a new process would not have.
     */
    fun restart() {
        server.replies.clear()
        heard.clear()
        // Each name must match a declared field of GameSdkImpl exactly: getDeclaredField throws
        // NoSuchFieldException otherwise, so renaming one of those fields means updating this
        // list.
        for (name in listOf("mainActivity", "loggedUser", "floater", "pendingVersion")) {
            GameSdkImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(GameSdkProvider.get(), null)
        }
        // The start's version check loads the plugins whatever the server answers: let the call end,
        // then hold the three IO threads at once, which only happens after the load has ended.
        waitUntil { ApiConfig.httpClient().dispatcher().runningCallsCount() == 0 }
        // Four parties: the three tasks queued here plus this thread. The barrier opens only when
        // all three IO threads run these tasks at the same time.
        val ioThreads = CyclicBarrier(4)
        repeat(3) { AsyncExecutor.runOnIoThread { ioThreads.await() } }
        // If the threads are not all free within 10 s, await throws TimeoutException and breaks
        // the barrier, so the waiting IO tasks get BrokenBarrierException and the restart fails
        // here.
        ioThreads.await(10, TimeUnit.SECONDS)
        // Nulling the static instance makes the next getInstance build a fresh manager with no
        // loaded plugins. This runs only after the barrier, once the load has ended.
        PluginManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (EventsDispatcher::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(EventsDispatcher) as MutableList<*>).clear()
        // Reset to 0, the count a new process starts with.
        AppLifecycleObserver::class.java.getDeclaredField("foregroundCount").apply { isAccessible = true }.set(AppLifecycleObserver, 0)
    }

    /** A main activity, with the channel initialised through the adapters, as the framework does. */
    fun mainActivity(): Activity {
        // Same order as the framework uses: application init, SDK init with the activity, then
        // onCreate and onResume. These steps put "init success" first in heard, which is why tests
        // drop or expect that entry.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        adapters.adtActivity().onApplicationInit(activity.application)
        adapters.adtSdk().init(activity)
        adapters.adtActivity().onCreate(activity)
        adapters.adtActivity().onResume(activity)
        return activity
    }

    /** The login plugin's answer. */
    fun login(uid: String = "u1", name: String = "", token: String = "t1", realName: Boolean = false, age: Int = 0) {
        // Calls the host as the login plugin would on success. The defaults give uid u1, token t1,
        // an empty name, not real-name verified and age 0.
        host.onLoginSuccess(UserToken(uid, token, name, realName, age))
    }

    /**
     * Level, vip and balance are strings and may be null or empty, so tests can probe how they are
     * parsed, e.g. level "" and balance "1.5" in payRequestFromOrder.
     */
    fun role(level: String? = "12", vip: String? = "3", balance: String? = "100") = GameRoleInfo().apply {
        serverID = "s1"; serverName = "Server 1"; gameRoleID = "r1"; gameRoleName = "Hero"
        gameRoleLevel = level; vipLevel = vip; gameBalance = balance; partyName = "Guild"
    }

    /**
     * Callers may change amount or pass a null goodsName to reach the pay failure path.
     */
    fun order(cpOrderId: String = "cp1", goodsName: String? = "Gem") = OrderInfo().apply {
        cpOrderID = cpOrderId; goodsID = "g1"; this.goodsName = goodsName; goodsDesc = "60 gems"
        amount = 6.0; extrasParams = "extra1"
    }

    /**
     * args.single() throws unless the adapter passes exactly one argument, so a callback with zero
     * or several arguments fails the test rather than being recorded.
     */
    fun callback(results: MutableList<String>) = object : BaseCallBack {
        override fun onSuccess(vararg args: Any?) { results += "success: ${args.single()}" }
        override fun onFailed(vararg args: Any?) { results += "failed: ${args.single()}" }
    }

    /** The server answers the version check with this JSON; waits for the answer. */
    fun checkVersion(json: String) {
        // The temp file's text becomes the data field of the version answer. It is cleared below,
        // so later version checks get data null.
        server.versionFile = File.createTempFile("version", ".json").apply { writeText(json) }
        // Counting requests first makes await ignore earlier /version requests and return the one
        // this check sent.
        val before = server.received.size
        checkForUpdate(app)
        server.await("/version", before)
        server.versionFile = null
    }

    /** The next plugin screen started, waiting for it. */
    fun started(): Intent {
        // Peek without consuming so the loop can poll, then take the intent, so the next call of
        // started waits for a new screen.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    fun waitUntil(condition: () -> Boolean) {
        // Each pass idles the main looper first, because work posted to it runs under Robolectric
        // only when it is idled. It then checks the condition and sleeps 20 ms so other threads
        // can move on.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Floater that records each call's name in order, e.g. ["show","hide"], instead of drawing
     * anything.
     */
    class RecordingFloater : Floater {
        val calls = mutableListOf<String>()
        override fun show(activity: Activity) { calls += "show" }
        override fun hide() { calls += "hide" }
        override fun toggle() { calls += "toggle" }
        override fun update() { calls += "update" }
        override fun onPause() { calls += "pause" }
        override fun onResume() { calls += "resume" }
    }
}
