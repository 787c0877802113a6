/*
 * Robolectric tests of the SDK's rules through the entry points that the channel framework and
 * plugins use: the adapters, the plugin host, the HTTP service and the startup calls. Each test
 * starts from Game.restart and checks outcomes in three places: the notifier lines in heard, the
 * requests the GameServer recorded, and the plugins the PluginManager reports as loaded. Work that
 * the SDK moves to other threads is waited for with Game.waitUntil, server.await or settle, each
 * of which gives up after a bounded time.
 */
package com.valmelor.gamesdk

import com.didi.virtualapk.PluginManager
import com.valmelor.gamesdk.Game.adapters
import com.valmelor.gamesdk.Game.app
import com.valmelor.gamesdk.Game.heard
import com.valmelor.gamesdk.Game.host
import com.valmelor.gamesdk.Game.server
import com.valmelor.gamesdk.internal.Constants
import com.valmelor.gamesdk.internal.CrashHandler
import com.valmelor.gamesdk.internal.Prefs
import com.valmelor.gamesdk.internal.checkForUpdate
import com.valmelor.gamesdk.internal.decryptPwd
import com.valmelor.gamesdk.internal.http.ApiConfig
import com.valmelor.gamesdk.internal.http.ApiResponse
import com.valmelor.gamesdk.internal.http.createHttpService
import com.valmelor.gamesdk.internal.install
import com.valmelor.gamesdk.internal.ktx.PayRequest
import com.valmelor.gamesdk.internal.reportActivation
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.io.File
import kotlin.concurrent.thread

/** The rules, branches and error paths that the features rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * Runs before every test, so static state left by the previous one (heard, the plugin manager,
     * the server's one-off replies) starts empty.
     */
    @Before
    fun restart() = Game.restart()

    /** Lets the game server's answers and the work they start finish. */
    private fun settle() {
        // Waits for in-flight HTTP calls to end, then another 300 ms for work their answers start
        // on other threads, which the call count cannot see.
        Game.waitUntil { ApiConfig.httpClient().dispatcher().runningCallsCount() == 0 }
        Thread.sleep(300)
    }

    /**
     * Asks the manager that restart rebuilds, so it only sees plugins loaded since the last
     * restart.
     */
    private fun loaded(plugin: String) =
        PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.gamesdk.plugin.$plugin") != null

    @Test
    fun roleReportBehaviors() {
        val activity = Game.mainActivity()
        Game.login()
        // The first report is a role creation and the next two are not. The test expects dataType
        // 4 for the creation, then 1 and then 2 for the two plain reports of the same role.
        val behaviors = listOf(true, false, false).map { create ->
            val before = server.received.size
            adapters.adtUser().setGameRoleInfo(activity, Game.role(), create)
            server.await("/role", before).form["dataType"]
        }
        assertEquals(listOf("4", "1", "2"), behaviors)
    }

    @Test
    fun payRequestFromOrder() {
        val activity = Game.mainActivity()
        // The amount 19.99 should reach the request as 1999, the empty level as roleGrade 0 and
        // the balance "1.5" as coinNum 0, with the order id also used as payload.
        adapters.adtPay().pay(activity, "", "", Game.order("cp2").apply { amount = 19.99 }, Game.role(level = "", balance = "1.5"))
        val request = PayRequest(Game.started().getStringExtra(Constants.KEY_PAY_REQUEST_JSON)!!)
        assertEquals(listOf("cp2", "cp2", 0, 0, 1999), listOf(request.orderId, request.payload, request.roleGrade, request.coinNum, request.amount))
        adapters.adtPay().pay(activity, "sdk3", "", Game.order("cp3", goodsName = null), Game.role())
        adapters.adtPay().pay(activity, "sdk4", "", null, Game.role())
        // drop(1) skips the "init success" line from mainActivity. A null goodsName and a null
        // order each end in the pay notifier's onFailed with the message shown.
        assertEquals(listOf("pay failed: cp3 onPayFailed: productName is null.", "pay failed: cp3 没有订单信息"), heard.drop(1))
    }

    @Test
    fun launchesOffTheMainThreadFail() {
        val activity = Game.mainActivity()
        // join makes each call finish on its own thread before the assertion. Both calls are
        // expected to fail through their notifiers rather than throw.
        thread { adapters.adtUser().login(activity) }.join()
        thread { adapters.adtSdk().exit(activity) }.join()
        assertEquals(
            listOf("init success", "login failed: 方法: launchLogin 不能在子线程中调用！", "exit failed: 方法: handleExitGame 不能在子线程中调用！"),
            heard
        )
    }

    @Test
    fun loadedPluginStartsAtOnce() {
        val activity = Game.mainActivity()
        adapters.adtUser().login(activity)
        // The first login starts no screen at once; the screen comes after the plugin load ends,
        // and Game.started waits for it. Once the plugin is loaded, a second login starts its
        // screen before returning.
        assertNull(shadowOf(app).nextStartedActivity)
        Game.started()
        adapters.adtUser().login(activity)
        assertNotNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun realNameRules() {
        val activity = Game.mainActivity()
        adapters.adtUser().logout(activity)
        val results = mutableListOf<String>()
        // With no logged-in user, function 105 is expected to answer through onFailed with the
        // single argument failed.
        adapters.adtExtend().callFunctionWithParamsCallBack(activity, 105, Game.callback(results))
        assertEquals(listOf("failed: failed"), results)
        val ages = mutableListOf<Int>()
        XKGameSdk.registerEventsReceiver(object : EventsReceiver() {
            override fun onExitGame() {}
            override fun onPaySuccess() {}
            override fun onPayFailed(message: String?) {}
            override fun onLoginSuccess(userToken: UserToken?) {}
            override fun onLogout() {}
            override fun onLoginFailed() {}
            override fun onRealnameAuthSuccess(age: Int) { ages += age }
        })
        // Of these two reports, only the second (age 18, true) is expected to reach the registered
        // receiver.
        host.onRealnameAuthSuccess(16, false)
        host.onRealnameAuthSuccess(18, true)
        assertEquals(listOf(18), ages)
    }

    /**
     * Form API declared only in the test, so the check covers any form POST built by
     * createHttpService rather than one endpoint.
     */
    interface PasswordApi {
        @FormUrlEncoded
        @POST("password")
        fun change(@Field("password") password: String, @Field("newpwd") newPassword: String): Call<ApiResponse<Void>>
    }

    @Test
    fun passwordsEncrypted() {
        val before = server.received.size
        createHttpService(PasswordApi::class.java).change("old-secret", "new-secret").execute()
        val form = server.await("/password", before).form
        // The raw form must not hold the plain password, yet decryptPwd must give both values
        // back.
        assertFalse(form.containsValue("old-secret"))
        assertEquals(listOf("old-secret", "new-secret"), listOf(decryptPwd(form["password"]!!), decryptPwd(form["newpwd"]!!)))
    }

    @Test
    fun versionCheckFailuresStillLoadPlugins() {
        // Five version answers that carry no usable update: a server error, an empty 204, a
        // nonzero result, a body that is not JSON, and result 0 with null data. After each one the
        // center plugin must still load.
        val failures = listOf(
            MockResponse().setResponseCode(500),
            MockResponse().setResponseCode(204),
            MockResponse().setBody("{\"result\":7,\"error\":\"busy\",\"data\":null}"),
            MockResponse().setBody("not json"),
            MockResponse().setBody("{\"result\":0,\"error\":\"\",\"data\":null}")
        )
        for (failure in failures) {
            Game.restart()
            server.replies["/version"] = failure
            checkForUpdate(app)
            Game.waitUntil { loaded("center") }
        }
        // With no download folder, the server answers the plugin GET with 404. The second URL
        // points at port 1 on the local host, where nothing here listens. So base must load
        // although neither download succeeds.
        server.downloads = null
        for (url in listOf(server.url("/plugins/base"), "http://127.0.0.1:1/base")) {
            Game.restart()
            Game.checkVersion("""{"version_code":1,"plugins":[{"version":2,"filename":"base","path":"$url"}]}""")
            Game.waitUntil { loaded("base") }
        }
    }

    @Test
    fun refusedReportsAreKeptForTheNextStart() {
        val refused = "{\"result\":1,\"error\":\"refused\",\"data\":null}"
        // Reset so the test can see that the refused activation leaves the flag false.
        Prefs.putBoolean("ACTIVATED", false)
        server.replies["/activate"] = MockResponse().setBody(refused)
        reportActivation(app)
        settle()
        assertFalse(Prefs.getBoolean("ACTIVATED"))

        // A no-op default handler is set first, so the test run's own default handler does not
        // receive the boom exception if CrashHandler hands it on.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        CrashHandler(app).uncaughtException(Thread.currentThread(), RuntimeException("boom"))
        // single() also asserts that exactly one crash log was written.
        val log = File(app.externalCacheDir, "Crash").listFiles()!!.single()
        server.replies["/crash"] = MockResponse().setBody(refused)
        val before = server.received.size
        install(app)
        // install is expected to send the stored log to /crash. A refused answer must leave the
        // file on disk for the next start.
        server.await("/crash", before)
        settle()
        assertTrue(log.exists())
    }
}
