/*
 * Runs login to the selected box for a FragmentActivity and hands the logged-in client to a
 * callback. Both public entry points store the dialog message and the remember flag, then launch
 * handleLoginFlow in the activity's lifecycle scope. handleLoginFlow collects the remote state,
 * the VPN setting and any stored credentials, and maps them through resolve to a LoginState. That
 * state leads either to biometric decryption plus performLogin, or to the login dialog, a hint
 * dialog, the VPN dialog or the remote-access helper. The dialog calls back into login, which
 * tests the credentials on the shared BoxRequests client, may save them, and resumes the
 * continuation that showLogin is suspended on. The activity, dialog references, cipher and
 * continuations are mutable fields: updateReferences must run before the activity resumes,
 * onResume rebuilds the cipher and reattaches restored dialogs, and onDestroy clears them.
 */
package de.zalriza.android.one.login

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import android.net.Uri
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsTracker
import client.FritzBoxClient
import connection.ConnectionStateHelper
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.fundamentals.logindialog.LoginDialogContract
import de.zalriza.android.fundamentals.logindialog.LoginDialogContract.Result
import de.zalriza.android.fundamentals.logindialog.LoginDialogFragment
import de.zalriza.android.one.activities.MainActivity
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.network.RootCredentials
import app.cyvibex.LoginHelper
import de.zalriza.android.one.login.LoginTracker.CredentialsState as StoreState
import de.zalriza.android.one.repository.telbevia.TelbeViaStore as TelbeViaRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.DisplayUtils
import de.zalriza.android.branolia.core.domain.Initializer
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.vpn.VpnDialogFragment
import de.zalriza.android.security.biometric.BiometricCipher
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.appregistration.Permission
import app.ui.dialogs.GuiAccessHintDialog as GuiAccessHintDialogFragment
import dialogs.GuiAccessLocalNoBoxPermissionDialogFragment
import app.ui.dialogs.SuspendingDialog as MyFritzNetMailHintDialogFragment
import dialogs.RemoteBoxAccessTimeoutDialogFragment
import de.zalriza.android.fundamentals.logger.Logger
import app.login.result.AuthenticationType as CommonLoginType
import loginmodel.LoginResult
import app.fragments2.RemoteAccessHelpFragment as RemoteBoxAccessHelperFragment
import requests.BoxRequests
import de.zalriza.android.branolia2.R
import java.lang.ref.WeakReference
import java.net.SocketException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * This class is responsible for opening up dialogs or fragments to obtain the users network credentials
 * for the currently selected [de.zalriza.android.one.commondata.models.TelbeVia] object.
 */
class LoginManager(
    activity: FragmentActivity,
    private val repository: TelbeViaRepository = RepositoryProvider.get()
) : LifecycleObserver, LoginDialogContract, Initializer {
    /** Runs [block]; an exception other than a cancellation is logged and gives [fallback]. */
    private inline fun <T> loggedOr(fallback: T, block: () -> T): T = try {
        block()
    } catch (exception: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine still unwinds through
        // withContext; only other failures turn into the fallback value.
        if (exception is CancellationException) throw exception
        Logger.error(tag = "LoginManager", message = exception.message, ex = exception)
        fallback
    }

    companion object {
        /**
         * Branches are checked from top to bottom and the first match wins. For example, a remote
         * box with a VPN, BranoLia enabled and remote access disabled gives the VPN hint, not the
         * helper. A remote box with no VPN and BranoLia disabled gives the helper. A local box
         * only ever yields SHOW_LOGIN or PERFORM_LOGIN.
         */
        fun resolve(
            isRemote: Boolean,
            isBranoLiaEnabled: Boolean,
            isRemoteAccessEnabled: Boolean,
            isVpnConfigured: Boolean,
            credentials: RootCredentials?
        ): LoginState {
            val isLocal = !isRemote
            return when {
                // The VPN case comes first, so a configured VPN outranks the helper screen
                // whenever either remote flag is off.
                isRemote && isVpnConfigured && (!isBranoLiaEnabled || !isRemoteAccessEnabled) ->
                    LoginState.SHOW_CONNECT_TO_VPN_TO_ACCESS_GUI_HINT
                isRemote && !isBranoLiaEnabled -> LoginState.SHOW_REMOTE_BOX_ACCESS_HELPER
                isRemote && !isRemoteAccessEnabled -> LoginState.SHOW_REMOTE_BOX_ACCESS_HELPER
                isRemote && credentials == null -> LoginState.SHOW_LOGIN
                // hasInternetPermission() is compared with true and then with false. A null result
                // matches neither, so a remote box with credentials but unknown permission falls
                // through to UNKNOWN.
                isRemote && credentials != null && credentials.hasInternetPermission() == true ->
                    LoginState.PERFORM_LOGIN
                isRemote && credentials != null && credentials.hasInternetPermission() == false ->
                    LoginState.SHOW_REMOTE_NO_INTERNET_PERMISSION
                isLocal && credentials == null -> LoginState.SHOW_LOGIN
                isLocal && credentials != null -> LoginState.PERFORM_LOGIN
                else -> LoginState.UNKNOWN
            }
        }

        /**
         * These are the outcomes handleLoginFlow dispatches on. By the branches of resolve,
         * UNKNOWN is reached only for a remote box whose credentials report neither true nor false
         * for internet permission.
         */
        enum class LoginState {
            SHOW_REMOTE_BOX_ACCESS_HELPER,
            SHOW_REMOTE_NO_INTERNET_PERMISSION,
            SHOW_LOGIN,
            PERFORM_LOGIN,
            SHOW_CONNECT_TO_VPN_TO_ACCESS_GUI_HINT,
            UNKNOWN
        }
    }

    /**
     * Nullable so that onDestroy can drop the activity; requireActivity throws while it is null,
     * until updateReferences sets a new one.
     */
    private var activity: FragmentActivity? = activity
    /**
     * Weak, so this manager does not keep the dialog fragment alive; it is used only to dismiss
     * the dialog and is refreshed in onResume after recreation.
     */
    private var loginDialogReference: WeakReference<LoginDialogFragment>? = null
    /**
     * Passed to LoginDialogFragment.newInstance. It stays null until loginAndGetClient or
     * loginAndOpenGui sets it.
     */
    private var messageResId: Int? = null
    /**
     * Filled from each entry point's autoLogin argument and forwarded to the login dialog as its
     * initial remember choice.
     */
    private var rememberPassword = false
    /**
     * Set together with biometricCipher in onResume from createBiometricCipher; both are passed to
     * the dialog and to BiometricCipherHelper.
     */
    private var biometricAvailable = false
    private var biometricCipher: BiometricCipher? = null
    /**
     * Holds showLogin's suspension while the dialog is open; login resumes it with true after a
     * successful attempt.
     */
    private var loginContinuation: CancellableContinuation<Boolean>? = null
    /**
     * Shared by both hint dialogs and handed again to restored dialogs in onResume; a new hint
     * replaces the previous value.
     */
    private var hintContinuation: CancellableContinuation<Unit>? = null
    /**
     * Set to COULD_STORE or CANT_STORE in onResume and to STORED after a stored-credential login,
     * then reported and cleared when the browser opens.
     */
    private var storeState: StoreState? = null
    private var progressDialog: AlertDialog? = null
    /**
     * Assigned in showLogin and read by login's remote 401 branch; reading it before showLogin has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: suspend (FritzBoxClient) -> Unit
    /**
     * Added to the coroutine contexts below; it logs a throwable with the same tag as the other
     * log calls.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger.error(
            tag = "LoginManager",
            message = throwable.message,
            ex = throwable
        )
    }

    /**
     * Registering here makes onResume and onDestroy fire for the activity given to the
     * constructor.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    /**
     * Get a [de.zalriza.android.fundamentals.boxsearch.api.models.BoxInfo] object from a [FritzBoxClient]
     *
     * @param autoLogin if true, login type and user list are not requested from the box
     * @param client client used to request the login type and the user list
     * @param box A Telbevia object
     * @return a [de.zalriza.android.fundamentals.boxsearch.api.models.BoxInfo] object for internal handling purposes
     */
    private fun createBoxInfo(autoLogin: Boolean, client: FritzBoxClient, box: TelbeVia): BoxInfo {
        // Without autoLogin, the box's login type is mapped by enum name through valueOf, which
        // throws IllegalArgumentException for a name CommonLoginType lacks. With autoLogin, user
        // name and password is assumed and no user list is fetched.
        val (loginType, userList) = if (!autoLogin) {
            CommonLoginType.valueOf(LoginHelper.getLoginType(client).name) to LoginHelper.getUserNames2(client)
        } else {
            CommonLoginType.USER_NAME_AND_PASSWORD to emptyList()
        }

        return BoxInfo(
            macA = box.getBoxId(),
            friendlyName = box.getName(),
            modelName = box.getProductName(),
            isMeshSetProduct = null,
            ip = box.host,
            loginType = loginType,
            userList = userList
        )
    }

    /**
     * Works on the BoxRequests singleton, so the client set up here is the one every later
     * getClient(null) returns, including the one showLogin passes to the callback.
     */
    private fun obtainClient(userName: String, password: String): FritzBoxClient =
        with(BoxRequests.getInstance()) {
            val client = if (shouldReuseClient(userName, password)) {
                Logger.info("LoginManager", "reuse existing client with root credentials")
                getClient(null)
            } else {
                // Clears the previous client state before setupRestApi, so getClient(null) returns
                // the client for these credentials.
                reset()
                setupRestApi(userName, password)
                getClient(null)
            }
            client
        }

    /**
     * Thrown after onDestroy or before any activity is set; every dialog or intent below goes
     * through this.
     */
    private fun requireActivity(): FragmentActivity =
        activity ?: throw IllegalStateException(
            "You need to use updateReferences() function before onResume!"
        )

    private suspend fun handleLoginFlow(
        autoLogin: Boolean = true,
        callback: suspend (FritzBoxClient) -> Unit
    ) {
        // requireNotNull throws IllegalArgumentException when no box is selected, before any
        // dialog is shown.
        val telbeVia = requireNotNull(
            repository.getSelectedBox()
        ) { "no Telbevia object available" }
        // With autoLogin false, credentials are null, so resolve can never give PERFORM_LOGIN.
        // performLogin uses this to fall back to the dialog after a biometric error.
        val credentials = if (autoLogin) {
            repository.getRootCredentials(telbeVia.getBoxId())
        } else {
            null
        }
        val isRemote = ConnectionStateHelper.isRemote(telbeVia.getBoxId())
        // Missing remote-access data counts as disabled. For a remote box, that leads to the
        // helper unless a VPN is configured.
        val isBranoLiaEnabled = telbeVia.getRemoteAccess()?.isBranoLiaEnabled() ?: false
        val isRemoteAccessEnabled = telbeVia.getRemoteAccess()?.isRemoteAccessEnabled() ?: false
        val isVpnConfigured = telbeVia.getVpnConfiguration() != null
        val loginState = resolve(
            isRemote = isRemote,
            isBranoLiaEnabled = isBranoLiaEnabled,
            isRemoteAccessEnabled = isRemoteAccessEnabled,
            isVpnConfigured = isVpnConfigured,
            credentials = credentials
        )
        Logger.info(
            tag = "LoginManager",
            message = "handleLoginFlow for isRemote: $isRemote, credentials : ${credentials != null}, credentials hasInternetPermission: ${
                credentials?.hasInternetPermission() ?: false
            }, isBranoLiaEnabled: $isBranoLiaEnabled, isRemoteAccessEnabled: $isRemoteAccessEnabled, isVpnConfigured: $isVpnConfigured, resulted to login State: ${loginState.name}"
        )
        when (loginState) {
            // resolve returns PERFORM_LOGIN only with non-null credentials, so the run block
            // always executes here.
            LoginState.PERFORM_LOGIN -> credentials?.run {
                performLogin(this, callback)
            }
            LoginState.SHOW_LOGIN ->
                showLogin(telbeVia, callback)
            // The home network screen is started first; the VPN dialog is then shown on this
            // manager's current activity.
            LoginState.SHOW_CONNECT_TO_VPN_TO_ACCESS_GUI_HINT -> {
                openHomeNetworkScreen()
                showVpnDialog()
            }
            LoginState.SHOW_REMOTE_BOX_ACCESS_HELPER ->
                showRemoteBoxAccessHelper()
            LoginState.SHOW_REMOTE_NO_INTERNET_PERMISSION ->
                showGuiAccessHintDialog(telbeVia, callback, R.string.gui_access_hint_text_remote_no_internet_permission)
            // This state gets no UI; the inputs are recorded so the unmatched case can be seen.
            LoginState.UNKNOWN -> AnalyticsTracker.recordException(java.lang.IllegalStateException("LoginManager The LoginFlow was not handled correctly for isRemote: $isRemote, credentials : ${credentials != null} credentials hasInternetPermission: ${
                credentials?.hasInternetPermission() ?: false
            } isBranoLiaEnabled: $isBranoLiaEnabled isRemoteAccessEnabled: $isRemoteAccessEnabled"))
        }

        // performLogin locks the orientation. It is released here once the flow finishes, and
        // skipped if onDestroy cleared the activity while the flow was suspended.
        if (activity != null) {
            requireActivity().requestedOrientation = SCREEN_ORIENTATION_SENSOR
        }
    }

    /**
     * Returns true when the app's permission is anything other than RW. It shows the no-permission
     * dialog and closes the login dialog, and callers then treat the login as failed.
     */
    private fun handleReadOnlyPermission(client: FritzBoxClient): Boolean {
        if (client.getAppRegistrationApi().getConfig().getAppPermission() != Permission.RW) {
            showLocalNoBoxPermissionDialog()
            loginDialogReference?.get()?.dismiss()
            return true
        }
        return false
    }

    private suspend fun loginToTelbeViaWebsite(client: FritzBoxClient) {
        Logger.info("LoginManager", "generate TelbeVia GUI Uri")

        showProgressDialog()
        val telbeVia = repository.getSelectedBox() ?: throw java.lang.IllegalStateException("No TelbeVia instance found")

        // The URL is fetched on IO. Any failure is logged and becomes null, so the method only
        // dismisses the progress dialog and returns without opening anything.
        val url = withContext(Dispatchers.IO + exceptionHandler) {
            loggedOr(null) { client.getWebGuiUrl(telbeVia) }
        }
        progressDialog?.dismiss()
        if (url == null) return

        // For a remote box, the mail hint suspends until its dialog resumes hintContinuation; the
        // browser opens only afterwards.
        if (ConnectionStateHelper.isRemote(telbeVia.getBoxId())) {
            showMailHint()
        }
        openWebBrowser(url, telbeVia, requireActivity())
    }

    private fun showTimeoutError() {
        Logger.info("LoginManager", "show box timeout error")
        val dialog = RemoteBoxAccessTimeoutDialogFragment()
        // Showing a DialogFragment after the state has been saved throws IllegalStateException, so
        // the dialog is only shown while the activity is RESUMED and skipped otherwise.
        if (requireActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            dialog.show(requireActivity().supportFragmentManager, "RemoteBoxAccessTimeoutDialogFragment")
        }
    }

    private fun showVpnDialog() {
        VpnDialogFragment.createInstance(VpnDialogFragment.DialogType.HomeNetworkVpnDialogType).show(requireActivity().supportFragmentManager, "VpnDialogFragment")
    }

    private suspend fun showGuiAccessHintDialog(
        telbeVia: TelbeVia,
        callback: suspend (FritzBoxClient) -> Unit,
        hintMessage: Int
    ) {
        Logger.info(
            tag = "LoginManager",
            message = "show remote no internet permission hint"
        )
        // Suspends until the hint dialog resumes the continuation. The method then always goes on
        // to showLogin with the same callback.
        suspendCancellableCoroutine<Unit> { continuation ->
            val dialog = GuiAccessHintDialogFragment.newInstance(hintMessage)
            try {
                hintContinuation = continuation
                dialog.setContinuation(hintContinuation)
                dialog.show(requireActivity().supportFragmentManager, "GuiAccessHintDialog")
            } catch (exception: IllegalStateException) {
                hintContinuation = null
                dialog.dismiss()
                continuation.resume(Unit)
                Logger.error(
                    tag = "LoginManager",
                    message = exception.message,
                    ex = exception
                )
            }
        }
        // Cleared after resumption so that onResume does not give an already-completed
        // continuation to a restored dialog.
        hintContinuation = null

        showLogin(telbeVia, callback)
    }

    private fun openHomeNetworkScreen() {
        val intent = Intent(requireActivity(), MainActivity::class.java)
        // MainActivity is expected to read this extra key and action value to open the home
        // network screen.
        intent.putExtra("extra_action", "action_show_homenetwork")
        requireActivity().startActivity(intent)
    }

    private fun showLocalNoBoxPermissionDialog() {
        Logger.info(
            tag = "LoginManager",
            message = "show local no box permission"
        )
        val dialog = GuiAccessLocalNoBoxPermissionDialogFragment()
        dialog.show(requireActivity().supportFragmentManager, "GuiAccessLocalNoBoxPermissionDialogFragment")
    }

    private suspend fun showMailHint() {
        Logger.info(
            tag = "LoginManager",
            message = "show mail hint"
        )
        // The hint is skipped when the preference says it is hidden; the caller then opens the
        // browser immediately.
        if (!PreferenceHelper.isBranoLiaMailHintHidden()) {
            suspendCancellableCoroutine<Unit> { continuation ->
                hintContinuation = continuation

                val mailHintDialog = MyFritzNetMailHintDialogFragment()
                mailHintDialog.setContinuation(hintContinuation)
                mailHintDialog.show(requireActivity().supportFragmentManager, "MyFritzNetMailHintDialogFragment")
            }
            hintContinuation = null
        }
    }

    /**
     * Opens the web browser
     */
    private fun openWebBrowser(url: String, telbeVia: TelbeVia, fragmentActivity: FragmentActivity) {
        Logger.info(
            tag = "LoginManager",
            message = "start WebBrowserIntent"
        )
        try {
            // Only the text before "?sid" is logged, so the rest of the URL stays out of the log.
            Logger.debug(
                message = "try to open a Webbrowser with url: ${url.split("?sid")[0]}"
            )
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            fragmentActivity.startActivity(intent)

            // Reports the stored state, or UNKNOWN if none, then clears it so the next open does
            // not reuse it.
            LoginTracker.trackOpenGuiSuccess(telbeVia.getBoxId(), storeState ?: StoreState.UNKNOWN)
            storeState = null
        } catch (activityNotFoundException: ActivityNotFoundException) {
            // runOnUiThread makes sure the AlertDialog is built on the main thread, whatever
            // thread opened the browser.
            fragmentActivity.runOnUiThread {
                showBrowserErrorDialog(telbeVia, activityNotFoundException, fragmentActivity)
            }
        }
    }

    private fun showBrowserErrorDialog(
        telbeVia: TelbeVia,
        activityNotFoundException: ActivityNotFoundException,
        fragmentActivity: FragmentActivity
    ) {
        // The failure is tracked before the dialog is shown; the dialog's only button just closes
        // it.
        LoginTracker.trackOpenGuiFailed(telbeVia.getBoxId())
        Logger.error(
            tag = "LoginManager",
            message = activityNotFoundException.message,
            ex = activityNotFoundException
        )
        AlertDialog.Builder(fragmentActivity)
            .setTitle(R.string.web_browser_error_title)
            .setMessage(R.string.web_browser_error_message)
            .setPositiveButton(R.string.gui_no_internet_permission_dialog_button_ok) { _, _ ->
                // Intentionally empty
            }
            .create()
            .show()
    }

    /**
     * Login to the selected telbevia.
     * After a successful login the [FritzBoxClient] will be passed to the callback function.
     */
    fun loginAndGetClient(
        context: FragmentActivity,
        messageResId: Int,
        autoLogin: Boolean,
        callback: suspend (FritzBoxClient) -> Unit
    ) {
        // References are updated before launching, so requireActivity and the lifecycle observers
        // point at this activity when the flow runs.
        updateReferences(context)
        this.messageResId = messageResId
        this.rememberPassword = autoLogin
        // launchWhenCreated starts the flow once the lifecycle is at least CREATED and cancels it
        // with the scope. autoLogin here only sets rememberPassword; handleLoginFlow runs with its
        // default, so stored credentials are looked up.
        context.lifecycleScope.launchWhenCreated {
            handleLoginFlow(
                callback = callback
            )
        }
    }

    /**
     * Login to the selected telbevia.
     * After a successful login the box GUI will be opened in a web browser.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun loginAndOpenGui(
        context: FragmentActivity,
        autoLogin: Boolean = true
    ) {
        updateReferences(context)
        // The GUI flow always uses the web GUI description as the dialog message. The callback
        // below opens the GUI once a client is available.
        this.messageResId = R.string.encrypted_information_alert_webgui_description
        this.rememberPassword = autoLogin
        context.lifecycleScope.launchWhenCreated {
            handleLoginFlow(
                callback = { client -> loginToTelbeViaWebsite(client) }
            )
        }
    }

    /** The home screen's login (its setup action): login, then the box GUI opens. */
    override fun initialize(context: Context) = loginAndOpenGui(context as FragmentActivity)

    /**
     * Login a telbevia via restApi with credentials provided by args.
     */
    suspend fun performLogin(
        credentials: RootCredentials,
        callback: suspend (FritzBoxClient) -> Unit
    ) {
        // The orientation stays locked while decryption and login run; handleLoginFlow sets it
        // back to SENSOR at the end.
        requireActivity().requestedOrientation = SCREEN_ORIENTATION_LOCKED
        try {
            // This may show a biometric prompt and throws one of the three BiometricCipherHelper
            // exceptions caught below.
            val (userName, decryptedPassword) = BiometricCipherHelper.biometricDecrypt(
                context = requireActivity(),
                biometricCipher = biometricCipher,
                username = credentials.getUserName(),
                password = credentials.getPassword()
            )
            showProgressDialog()
            val isLoginSuccessful = withContext(Dispatchers.IO + exceptionHandler) {
                // Any exception while obtaining the client or checking its permission becomes
                // false, as does a read-only permission. With false, nothing else runs here apart
                // from the finally block.
                loggedOr(false) { !handleReadOnlyPermission(obtainClient(userName, decryptedPassword)) }
            }
            if (isLoginSuccessful) {
                progressDialog?.dismiss()
                // Rechecks that the singleton still holds a client, because loggedOr could have
                // given true without leaving one set.
                if (BoxRequests.getInstance().hasClient()) {
                    val client = BoxRequests.getInstance().getClient(null)
                    Logger.info(
                        tag = "LoginManager",
                        message = "login was successful for host: ${client.getHost()} isRemote: ${client.isRemote()} "
                    )
                    // Marks this login as coming from stored credentials; openWebBrowser reports
                    // this value.
                    storeState = StoreState.STORED
                    callback.invoke(client)
                } else {
                    Logger.error(
                        tag = "LoginManager",
                        message = "login seems to be successful but rootClient was null",
                        ex = IllegalStateException()
                    )
                    repository.getSelectedBox()?.run {
                        LoginTracker.trackOpenGuiFailed(this.getBoxId())
                    }
                    Toast.makeText(
                        requireActivity(),
                        R.string.box_connection_failed_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (throwable: BiometricCipherHelper.BiometricAuthenticationCancelledException) {
            // A cancelled prompt only logs: no dialog fallback, and the flow ends after the
            // finally block.
            Logger.warn(
                tag = "LoginManager",
                message = "biometric authentication was cancelled"
            )
        } catch (throwable: BiometricCipherHelper.TooManyFailedBiometricAttemptsException) {
            // Dismissal is done on Main, because this path may run while a background context is
            // active.
            withContext(Dispatchers.Main) {
                progressDialog?.dismiss()
            }
            Logger.error(
                tag = "LoginManager",
                message = "TooManyFailedBiometricAttemptsException ${throwable.message}",
                ex = throwable
            )
        } catch (throwable: BiometricCipherHelper.BiometricException) {
            Logger.error(
                tag = "LoginManager",
                message = "BiometricException ${throwable.message}",
                ex = throwable
            )
            // On other biometric errors, the flow restarts without stored credentials, so resolve
            // yields SHOW_LOGIN (or a remote hint state) and the user types the password.
            handleLoginFlow(
                autoLogin = false,
                callback = callback,
            )
        } finally {
            // Runs on every path, so the progress dialog never outlives this call, even after an
            // exception.
            progressDialog?.dismiss()
        }
    }

    /**
     * Called by the login dialog. An error Result keeps the dialog handling the failure; Success
     * means the credentials were applied to the shared client, optionally saved, and showLogin's
     * continuation was resumed.
     */
    override suspend fun login(userName: String, password: String, rememberPassword: Boolean): Result {
        Logger.info("LoginManager", "perform login via login dialog callback")
        val telbeVia = repository.getSelectedBox() ?: throw java.lang.IllegalStateException("No TelbeVia instance found")
        // Captured inside the IO block so it can be stored with the credentials below.
        var hasInternetPermission: Boolean? = null

        // A null errorResult means the client was obtained and has write permission; each caught
        // failure maps to a specific LoginResult.
        val errorResult = withContext(Dispatchers.IO) {
            try {
                val client = obtainClient(userName, password)
                // Read before the permission check, so it is set whenever errorResult comes back
                // null.
                hasInternetPermission = client.getAppRegistrationApi().getConfig().hasInternetRights()

                if (handleReadOnlyPermission(client)) {
                    Result.Error(LoginResult.NoPermission)
                } else {
                    null
                }
            } catch (throwable: SocketTimeoutException) {
                Logger.error(
                    tag = "LoginManager",
                    message = "SocketTimeoutException ${throwable.message}",
                    ex = throwable
                )
                // The toast switches to Main itself, since this catch runs on the IO dispatcher.
                showNoConnectionToast()
                Result.Error(LoginResult.NoConnection)
            } catch (throwable: SocketException) {
                Logger.error(
                    tag = "LoginManager",
                    message = "SocketException ${throwable.message}",
                    ex = throwable
                )
                showNoConnectionToast()
                Result.Error(LoginResult.NoConnection)
            } catch (throwable: HttpException) {
                Logger.error(
                    tag = "LoginManager",
                    message = "${throwable.message} ${throwable.getStatusCode()}",
                    ex = throwable
                )
                // Only status 401 means wrong credentials; any other HTTP status gives Unknown.
                if (throwable.getStatusCode() != 401) {
                    Result.Error(LoginResult.Unknown)
                } else {
                    // For a remote box, the dialog is dismissed and the remote hint is shown. That
                    // hint ends in showLogin with the stored callback, so this branch returns only
                    // after that nested dialog flow completes.
                    if (ConnectionStateHelper.isRemote(telbeVia.getBoxId())) {
                        loginDialogReference?.get()?.dismiss()
                        showGuiAccessHintDialog(telbeVia, callback, R.string.gui_access_hint_text_for_remote)
                    }
                    // The Unauthorized result carries whether credentials are already stored for
                    // the client's current box id.
                    Result.Error(LoginResult.Unauthorized(hasStoredCredentials()))
                }
            } catch (throwable: SoapException) {
                Logger.error(
                    tag = "LoginManager",
                    message = throwable.message,
                    ex = throwable
                )
                // Only SOAP error code "606" is treated as unauthorized; every other SOAP error
                // becomes Unknown.
                if (throwable.getSoapErrorCode() == "606") {
                    Result.Error(LoginResult.Unauthorized(hasStoredCredentials()))
                } else {
                    Result.Error(LoginResult.Unknown)
                }
            } catch (throwable: Exception) {
                Logger.error(
                    tag = "LoginManager",
                    message = "Exception ${throwable.message}",
                    ex = throwable
                )
                // Any other exception is reported to the dialog as a missing connection.
                Result.Error(LoginResult.NoConnection)
            }
        }
        if (errorResult != null) {
            Logger.info("LoginManager", "login with $errorResult")
            return errorResult
        }

        Logger.info("LoginManager", "login with rememberPassword $rememberPassword")
        // Credentials are saved only when the user chose to remember them. Every failure returns
        // Unknown without resuming loginContinuation, so showLogin keeps waiting.
        if (rememberPassword) {
            try {
                // hasInternetPermission is non-null here because errorResult is null only after
                // the line that assigns it has run.
                BiometricCipherHelper.saveCredentials(
                    requireActivity(),
                    biometricCipher,
                    userName,
                    password,
                    hasInternetPermission!!,
                    telbeVia
                )
            } catch (exception: BiometricCipherHelper.BiometricAuthenticationCancelledException) {
                Logger.warn(
                    tag = "LoginManager",
                    message = "biometric authentication was cancelled"
                )

                return Result.Error(LoginResult.Unknown)
            } catch (exception: BiometricCipherHelper.TooManyFailedBiometricAttemptsException) {
                withContext(Dispatchers.Main) {
                    loginDialogReference?.get()?.dismiss()
                }
                Logger.error(
                    tag = "LoginManager",
                    message = "TooManyFailedBiometricAttemptsException ${exception.message}",
                    ex = exception
                )

                return Result.Error(LoginResult.Unknown)
            } catch (exception: BiometricCipherHelper.BiometricException) {
                Logger.error(
                    tag = "LoginManager",
                    message = "BiometricException ${exception.message}",
                    ex = exception
                )

                return Result.Error(LoginResult.Unknown)
            } catch (exception: Exception) {
                // Unexpected errors during saving are wrapped in a BiometricException, logged and
                // recorded, then reported as Unknown.
                val biometricException = BiometricCipherHelper.BiometricException(
                    "an unexpected error occurred during encryption of credentials",
                    exception
                )
                Logger.error(
                    tag = "LoginManager",
                    message = biometricException.message,
                    ex = biometricException
                )
                AnalyticsTracker.recordException(
                    biometricException
                )

                return Result.Error(LoginResult.Unknown)
            }
        }

        // Resumes showLogin with true. The isActive check avoids resuming a completed or cancelled
        // continuation, which would throw IllegalStateException.
        loginContinuation?.also { continuation ->
            if (continuation.isActive) {
                continuation.resume(true)
            }
        }

        return Result.Success
    }

    suspend fun showLogin(
        telbeVia: TelbeVia,
        callback: suspend (FritzBoxClient) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            // The shared client is reset first, so the client the callback later receives is the
            // one login builds from the typed credentials.
            BoxRequests.getInstance().reset()
        }

        withContext(Dispatchers.Main) {
            // Stored for login, whose remote 401 branch restarts the dialog flow with this
            // callback.
            this@LoginManager.callback = callback
            val loginDialog = LoginDialogFragment.newInstance(messageResId, rememberPassword, biometricAvailable)
            loginDialog.setLoginListener(this@LoginManager)
            // The dialog is tagged "LoginManager"; onResume finds it by this tag to reattach the
            // listener after recreation.
            loginDialogReference = WeakReference(loginDialog)
            loginDialog.show(requireActivity().supportFragmentManager, "LoginManager")

            // Only login resumes this, always with true; until then the coroutine stays suspended
            // or is cancelled with the lifecycle scope.
            val isLoggedIn = suspendCancellableCoroutine<Boolean> { continuation ->
                loginContinuation = continuation
            }
            loginContinuation = null
            if (isLoggedIn) {
                // The client comes from the BoxRequests singleton, where login's obtainClient set
                // it up.
                callback(BoxRequests.getInstance().getClient(null))
            }
        }
    }

    fun showRemoteBoxAccessHelper() {
        Logger.info(
            tag = "LoginManager",
            message = "show remote box helper"
        )
        try {
            val frag = RemoteBoxAccessHelperFragment()
            // Needs frameFragmentContainer in the current activity's layout. A commit after the
            // state is saved throws IllegalStateException, which is caught and only logged.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.frameFragmentContainer, frag, RemoteBoxAccessHelperFragment::class.java.name)
                .addToBackStack(frag.tag)
                .commit()
        } catch (exception: IllegalStateException) {
            Logger.error(
                tag = "LoginManager",
                message = exception.message,
                ex = exception
            )
        }
    }

    fun updateReferences(fragmentActivity: FragmentActivity) {
        this.activity = fragmentActivity
        // LifecycleRegistry ignores an observer that is already added, so calling this again for
        // the same activity registers nothing twice.
        fragmentActivity.lifecycle.addObserver(this)

        Logger.info("LoginManager", "updateReferences: receive new Activity instance")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Clearing these avoids holding the destroyed activity and its dialogs. The pending login
        // coroutine is cancelled with that activity's lifecycleScope.
        activity = null
        biometricCipher = null
        loginDialogReference = null
        progressDialog = null
        loginContinuation = null

        Logger.info("LoginManager", "onDestroy: clear activity instance")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // createBiometricCipher returns availability and cipher as a pair; storeState follows
        // availability and overwrites any earlier value on each resume.
        BiometricCipherHelper.createBiometricCipher(requireActivity()).also {
            biometricAvailable = it.first
            biometricCipher = it.second
            storeState = if (it.first) {
                StoreState.COULD_STORE
            } else {
                StoreState.CANT_STORE
            }
        }
        // After recreation, the restored login dialog gets this manager as its listener again, so
        // its login calls still reach login and resume the waiting flow.
        val loginFragment = requireActivity().supportFragmentManager.findFragmentByTag("LoginManager") as? LoginDialogFragment
        loginFragment?.setLoginListener(this)
        loginFragment?.also {
            loginDialogReference = WeakReference(it)
        }

        // Restored hint dialogs get the current hintContinuation, so the suspended flow can still
        // go on when they close.
        val mailHintDialogFragment = requireActivity().supportFragmentManager.findFragmentByTag("MyFritzNetMailHintDialogFragment") as? MyFritzNetMailHintDialogFragment
        mailHintDialogFragment?.setContinuation(hintContinuation)

        val guiAccessNoInternetPermissionNoBranoLiaServiceDialogFragment = requireActivity().supportFragmentManager.findFragmentByTag("GuiAccessHintDialog") as? GuiAccessHintDialogFragment
        guiAccessNoInternetPermissionNoBranoLiaServiceDialogFragment?.setContinuation(hintContinuation)

        val guiAccessNoBranoLiaServiceDialogFragment = requireActivity().supportFragmentManager.findFragmentByTag("GuiAccessHintDialog") as? GuiAccessHintDialogFragment
        guiAccessNoBranoLiaServiceDialogFragment?.setContinuation(hintContinuation)

        Logger.info("LoginManager", "was resumed with newLoginFragment: $loginFragment mailHintDialogFragment: $mailHintDialogFragment guiAccessNoInternetPermissionNoBranoLiaServiceDialogFragment $guiAccessNoInternetPermissionNoBranoLiaServiceDialogFragment")
    }

    private fun hasStoredCredentials(): Boolean {
        // Checks stored credentials for the box id of the client currently held by BoxRequests,
        // not the selected box.
        return repository.hasCredentials(BoxRequests.getInstance().getCurrentBoxId(null))
    }

    /**
     * Switches to Main because login's catch blocks run on the IO dispatcher.
     */
    private suspend fun showNoConnectionToast() = withContext(Dispatchers.Main) {
        Toast.makeText(
            requireActivity(),
            R.string.communication_error_fatal_no_connection,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Each call creates a new non-cancelable dialog and replaces progressDialog. In the GUI flow,
     * performLogin dismisses its dialog before the callback shows a new one in
     * loginToTelbeViaWebsite.
     */
    private suspend fun showProgressDialog() = withContext(Dispatchers.Main + exceptionHandler) {
        val alertDialogBuilder = AlertDialog.Builder(requireActivity()).setCancelable(false)
        val progressBar = ProgressBar(requireActivity())

        val resources = progressBar.context.resources
        // 24 dp is converted to pixels for the current density and used as equal padding on all
        // four sides.
        val padding = DisplayUtils.dpToPx(resources, 24)
        progressBar.setPadding(padding, padding, padding, padding)

        progressDialog = alertDialogBuilder.setView(progressBar).create()
        progressDialog?.show()
    }
}
