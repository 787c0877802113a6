/*
 * The SDK's core: it starts the app-wide parts, opens the plugin screens for login, pay, real-name
 * check and exit, and, as the PluginHost, takes the plugins' answers and turns them into events
 * for the game. Calls share three pieces of state: the logged user, the floater and the main
 * activity. The floater is shown only once a user, a floater and a main activity are all known,
 * whichever comes last. initialize has to run before any getter or launch, since context, appId,
 * appKey and channelId all read the context it stores.
 */
package com.valmelor.gamesdk.internal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.didi.virtualapk.PluginManager
import com.valmelor.gamesdk.EventsReceiver
import com.valmelor.gamesdk.PayRequest
import com.valmelor.gamesdk.RoleInfo
import com.valmelor.gamesdk.UserToken
import com.valmelor.gamesdk.internal.floater.Floater
import com.valmelor.gamesdk.internal.floater.ForwardingFloater
import com.valmelor.gamesdk.internal.http.ApiServices
import com.valmelor.gamesdk.internal.ktx.asyncExec
import com.valmelor.gamesdk.internal.ktx.toJson
import com.valmelor.gamesdk.internal.ktx.toMap
import com.valmelor.gamesdk.internal.ktx.ui
import com.valmelor.gamesdk.util.ChannelUtils
import com.valmelor.gamesdk.util.Logger
import com.valmelor.gamesdk.util.getUserAgent
import com.valmelor.gamesdk.util.hasPermissions

/**
 * The SDK behind XKGameSdk, and the PluginHost that the plugins answer through.
 */
internal class GameSdkImpl : PluginHost {

    /**
     * Set by onLoginSuccess and cleared by logout; null means no one is logged in, which also
     * keeps the floater hidden.
     */
    private var loggedUser: UserToken? = null

    /**
     * Null until a plugin hands one over through setFloaterImpl, and every floater call is skipped
     * until then.
     */
    private var floater: Floater? = null

    /**
     * A new version found before the main activity exists, shown once it is created.
     */
    private var pendingVersion: AppVersion? = null

    /**
     * Set only by onMainActivityCreate; while it is null, plugin screens start from the
     * application context instead.
     */
    override var mainActivity: Activity? = null
        private set

    override val context: Context
        get() = ContextProvider.get()

    /**
     * Read from the manifest meta-data on each access, not cached.
     */
    override val appId: Int
        get() = AppInfo.appId()

    override val appKey: String
        get() = AppInfo.appKey()

    override val channelId: String
        get() = ChannelUtils.getChannel(context)

    /**
     * Keeps the base context for GameSdkProvider and creates the plugin manager's instance for
     * that same context.
     */
    fun attachBaseContext(base: Context) {
        GameSdkProvider.mContext = base
        PluginManager.getInstance(base)
    }

    /**
     * The context is stored first because each later step reads it through ContextProvider.
     */
    fun initialize(context: Context) {
        ContextProvider.set(context)
        // The user agent needs a WebView, which only the main thread may create: cache it here,
        // before any request needs it.
        getUserAgent(context)
        install(context)
        AppLifecycleObserver.observe(context)
        reportActivation(context)
        checkForUpdate(context)
    }

    fun registerEventsReceiver(receiver: EventsReceiver) {
        EventsDispatcher.addReceiver(receiver)
    }

    fun getLoggedUser(): UserToken? = loggedUser

    /**
     * The parked version is cleared before its dialog is shown, so a main activity created again
     * does not show it a second time.
     */
    fun onMainActivityCreate(activity: Activity) {
        mainActivity = activity
        pendingVersion?.let {
            pendingVersion = null
            showUpdateDialog(activity, it)
        }
    }

    fun onMainActivityResume(activity: Activity) {
        floater?.onResume()
    }

    fun onMainActivityPause(activity: Activity) {
        floater?.onPause()
    }

    /**
     * Body runs through ui. With no main activity yet, the version is parked, and a later version
     * replaces an earlier one; onMainActivityCreate then shows it.
     */
    fun newVersion(version: AppVersion) = ui {
        val activity = mainActivity
        if (activity == null) {
            pendingVersion = version
        } else {
            showUpdateDialog(activity, version)
        }
    }

    /**
     * Asks only for the permissions not yet granted, and asks nothing when all are granted; e.g.
     * with READ_PHONE_STATE granted, only the two storage permissions are requested.
     */
    fun requestPermissions(activity: Activity) {
        val denied = PERMISSIONS.filterNot { hasPermissions(activity, it) }
        if (denied.isNotEmpty()) {
            activity.requestPermissions(denied.toTypedArray(), REQUEST_PERMISSIONS)
        }
    }

    /**
     * The answer to the SDK's own request lets activation read the device id.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        // The grant results are not read: any answer carrying this request code retries
        // activation.
        if (requestCode == REQUEST_PERMISSIONS) {
            reportActivation(context)
        }
    }

    fun launchLogin() {
        launchPlugin(isLoginPluginLoaded(context), Constants.LOGIN_ACTIVITY_CLASS_NAME)
    }

    /**
     * An invalid request goes to the game as a pay failure with the validator's message, and no
     * screen opens; a valid one travels to the pay screen as JSON.
     */
    fun launchPay(payRequest: PayRequest) {
        val (valid, message) = PayRequestValidator.validate(payRequest)
        if (!valid) {
            EventsDispatcher.dispatchPayFailed(message)
            return
        }
        val intent = Intent().putExtra(Constants.KEY_PAY_REQUEST_JSON, payRequest.toJson())
        launchPlugin(isPayPluginLoaded(context), Constants.PAY_ACTIVITY_CLASS_NAME, intent)
    }

    fun launchRealnameAuth() {
        // Real-name check and exit both need only the base plugin.
        launchPlugin(isBasePluginLoaded(context), Constants.REALNAME_AUTH_ACTIVITY_CLASS_NAME)
    }

    fun exitGame() {
        launchPlugin(isBasePluginLoaded(context), Constants.EXIT_GAME_ACTIVITY_CLASS_NAME)
    }

    /**
     * Sent in the background; the outcome is only logged, so a failed report is neither retried
     * nor passed to the game.
     */
    fun reportRoleInfo(roleInfo: RoleInfo) {
        ApiServices.service.reportRole(roleInfo.toMap()).asyncExec {
            Logger.debug(TAG, "reportRoleInfo: $it")
        }
    }

    /**
     * Starts a plugin's screen, loading the plugins first when its plugin isn't loaded yet.
     */
    private fun launchPlugin(loaded: Boolean, className: String, intent: Intent = Intent()) {
        // When the plugin is missing, the screen starts through ui only after loading completes,
        // using the same intent and its extras.
        if (loaded) {
            startPluginActivity(className, intent)
        } else {
            PluginLoader.asyncLoadPluginsQuickly(context) {
                ui { startPluginActivity(className, intent) }
            }
        }
    }

    /**
     * Prefers the main activity; the application context has no task of its own, so starting from
     * it needs FLAG_ACTIVITY_NEW_TASK.
     */
    private fun startPluginActivity(className: String, intent: Intent) {
        val from = mainActivity ?: context
        intent.setClassName(from, className)
        if (from !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        from.startActivity(intent)
    }

    /**
     * Called from both onLoginSuccess and setFloaterImpl, so whichever of the two comes later
     * shows the floater, provided a main activity is known.
     */
    private fun showFloater() {
        val activity = mainActivity
        if (loggedUser != null && activity != null) {
            floater?.show(activity)
        }
    }

    override fun onLoginSuccess(userToken: UserToken) {
        // The user is set before showFloater and the event, so both already see the new login.
        loggedUser = userToken
        showFloater()
        EventsDispatcher.dispatchLoginSuccess(userToken)
    }

    override fun onLoginFailed() {
        EventsDispatcher.dispatchLoginFailed()
    }

    override fun onPaySuccess(amount: Int) {
        // The amount is only logged; the success event carries none.
        Logger.debug(TAG, "onPaySuccess: $amount")
        EventsDispatcher.dispatchPaySuccess()
    }

    override fun onPayFailed(error: String) {
        EventsDispatcher.dispatchPayFailed(error)
    }

    override fun onExitGame() {
        // Plugin services stop first, then the local service, and only then is the game told to
        // exit.
        ServiceManager.stopPluginServices(context)
        ServiceManager.stopLocalService(context)
        EventsDispatcher.dispatchExitGame()
    }

    override fun onNewRegisterUser() {
        Logger.debug(TAG, "onNewRegisterUser")
    }

    override fun logout() {
        // Login state and the floater are cleared first. Logout observers are told next, plugin
        // services stop, and the game hears about it last.
        loggedUser = null
        floater?.hide()
        LogoutAwareObservable.onLogout()
        ServiceManager.stopPluginServices(context)
        EventsDispatcher.dispatchLogout()
    }

    override fun setFloaterImpl(floater: Floater) {
        // Wrapped in ForwardingFloater, then shown at once if a user and a main activity are
        // already there.
        this.floater = ForwardingFloater(floater)
        showFloater()
    }

    override fun updateFloater() {
        floater?.update()
    }

    override fun toggleFloater() {
        floater?.toggle()
    }

    override fun onRealnameAuthSuccess(age: Int, dispatch: Boolean) {
        // With no logged user the update is skipped, yet the event still goes out when dispatch is
        // true; when dispatch is false, only the user is updated.
        loggedUser?.apply {
            setAge(age)
            isRealnameAuth = true
        }
        if (dispatch) {
            EventsDispatcher.dispatchRealnameAuthSuccess(age)
        }
    }

    companion object {
        private const val TAG = "GameSdkImpl"

        /**
         * Request code that onRequestPermissionsResult matches, so answers to the game's own
         * permission requests do not trigger activation.
         */
        private const val REQUEST_PERMISSIONS = 0x5D4

        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
