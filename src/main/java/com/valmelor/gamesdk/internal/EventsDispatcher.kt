/*
 * Keeps one process-wide list of EventsReceiver objects and passes each SDK outcome (login,
 * payment, logout, exit, real-name check) to them. Each dispatch method calls the matching
 * callback on every registered receiver, in the order they were added, on the calling thread.
 */
package com.valmelor.gamesdk.internal

import com.valmelor.gamesdk.EventsReceiver
import com.valmelor.gamesdk.UserToken

/**
 * 事件接收分发器
 */
internal object EventsDispatcher {

    /**
     * Receivers are never removed, and adding the same receiver twice makes it get every event
     * twice.
     */
    private val listeners = ArrayList<EventsReceiver>()

    fun addReceiver(receiver: EventsReceiver) {
        this.listeners.add(receiver)
    }

    fun dispatchLoginSuccess(userToken: UserToken) {
        for (listener in listeners) {
            listener.onLoginSuccess(userToken)
        }
    }

    fun dispatchLoginFailed() {
        for (listener in listeners) {
            listener.onLoginFailed()
        }
    }

    fun dispatchPaySuccess() {
        for (listener in listeners) {
            listener.onPaySuccess()
        }
    }

    fun dispatchPayFailed(error: String) {
        for (listener in listeners) {
            listener.onPayFailed(error)
        }
    }

    fun dispatchLogout() {
        for (listener in listeners) {
            listener.onLogout()
        }
    }

    fun dispatchExitGame() {
        for (listener in listeners) {
            listener.onExitGame()
        }
    }

    fun dispatchRealnameAuthSuccess(age: Int) {
        for (listener in listeners) {
            listener.onRealnameAuthSuccess(age)
        }
    }
}
