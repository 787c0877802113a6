/*
 * Drives one whole session through the channel adapters in a single test, printing what happens
 * instead of asserting. Game supplies the shared fixtures: the adapters, the plugin host, the
 * messages heard by the game's notifier, and a local server that records each request. Each step
 * notes how many messages were heard before, runs its calls, then prints only the newer ones, so
 * each output line sits under the step that caused it.
 */
package com.valmelor.gamesdk

import android.app.Activity
import com.valmelor.gamesdk.Game.adapters
import com.valmelor.gamesdk.Game.host
import com.valmelor.gamesdk.Game.server
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The example: the channel framework's calls in its order, with the plugins answering as they
 * would (the pay plugin unpaid), printing each step's outcome and what the game server received.
 * Run it with `mvn test -Dtest=ChannelExample`.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelExample {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Reading server is enough to create it before the test starts.
            server
        }
    }

    /**
     * The count taken before the calls lets drop print only messages heard during this step.
     */
    private fun step(name: String, calls: () -> Unit) {
        val heard = Game.heard.size
        println("== $name")
        calls()
        Game.waitUntil { true }
        Game.heard.drop(heard).forEach { println("   notifier: $it") }
    }

    /** Waits for the plugin screen that the SDK starts. */
    private fun pluginScreen() = println("   plugin screen started: ${Game.started().component!!.className}")

    @Test
    fun run() {
        // Set in the first step and reused by every later one.
        lateinit var activity: Activity
        step("start, channel init, main activity") {
            activity = Game.mainActivity()
            println("   log tag: ${com.quicksdk.apiadapter.xinkuaigame.ActivityAdapter.logTag}")
        }
        step("login") {
            adapters.adtUser().login(activity)
            pluginScreen()
            // The login plugin's answer, delivered as the plugin would deliver it.
            Game.login("10001", "player1", "token-10001")
            println("   logged user: ${XKGameSdk.getLoggedUser()}")
        }
        step("role report") {
            // The request count taken now makes await match only the role report sent after it.
            val before = server.received.size
            adapters.adtUser().setGameRoleInfo(activity, Game.role(), false)
            println("   server got: ${server.await("/role", before).form}")
        }
        step("pay") {
            adapters.adtPay().pay(activity, "sdk-order-1", "", Game.order(), Game.role())
            pluginScreen()
            // The pay plugin answers unpaid, so the game hears a pay failure.
            host.onPayFailed("unpaid")
        }
        step("real-name (105)") {
            val results = mutableListOf<String>()
            println("   supported: ${adapters.adtExtend().isFunctionSupported(105)}")
            // Function 105 opens the real-name screen and reports the current state to the
            // callback straight away.
            adapters.adtExtend().callFunctionWithParamsCallBack(activity, 105, Game.callback(results))
            pluginScreen()
            results.forEach { println("   callback: $it") }
            // Age 18 with dispatch on, so the game is told and the logged user is updated.
            host.onRealnameAuthSuccess(18, true)
            println("   logged user: ${XKGameSdk.getLoggedUser()}")
        }
        step("logout") {
            adapters.adtUser().logout(activity)
            println("   user info after: ${adapters.adtUser().getUserInfo(activity)}")
        }
        step("exit") {
            adapters.adtSdk().exit(activity)
            pluginScreen()
            host.onExitGame()
        }
        println("== the game server received")
        server.received.forEach { println("   ${it.path} ${it.form}") }
    }
}
