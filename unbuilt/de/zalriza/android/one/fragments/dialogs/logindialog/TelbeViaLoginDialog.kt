package de.zalriza.android.one.fragments.dialogs.logindialog

import android.content.Context
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import de.zalriza.android.one.box.BoxCommunicator
import de.zalriza.android.one.session.ClientSession
import de.zalriza.android.one.utils.DisplayUtils
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.fundamentals.boxsearch.api.models.BoxInfo
import de.zalriza.fundamentals.callback.Callback
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.fundamentals.login.LoginDialogFragment
import de.zalriza.fundamentals.login.LoginHandler
import de.zalriza.fundamentals.shared.boxlogin.models.LoginError

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a login dialog for the FRITZ!Box of the given [BoxCommunicator].
 * It creates internally a [LoginDialogFragment] and acts as its [LoginHandler].
 * The FRITZ!Box is queried for its login type and user list. This information is used
 * to customize the login dialog.
 *
 * The login prompt type is given in the constructor. [runOnError] sets an action which will be called if anything
 * failed no matter if this was before or after the login screen appeared.
 */
class TelbeViaLoginDialog(
    private val boxCommunicator: BoxCommunicator,
    private val prompt: Int
) : LoginHandler {
    private var successAction: (() -> Unit)? = null
    private var errorAction: ((Throwable) -> Unit)? = null
    private lateinit var loginDialog: LoginDialogFragment
    /**
     * Uncaught failures in this scope, both the data fetch in show and the login run by the
     * dialog, reach errorAction; the handler runs on an IO thread, so it switches to Main first.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                errorAction?.invoke(exception)
            }
        }
    })

    private fun showProgressDialog(context: Context): AlertDialog {
        // Not cancelable, so it closes only when dismissed once the box data fetch has ended.
        val builder = AlertDialog.Builder(context).setCancelable(false)
        val progressBar = ProgressBar(context)
        val padding = DisplayUtils.dpToPx(context.resources, 24)
        progressBar.setPadding(padding, padding, padding, padding)
        builder.setView(progressBar)
        return builder.show()
    }

    override suspend fun login(
        userName: String,
        password: String,
        onError: Callback<in LoginError>
    ) {
        // Without a box or its SOAP credentials, login returns without calling onError or
        // errorAction.
        val telbeVia = boxCommunicator.telbeVia ?: return
        val soapCredentials = boxCommunicator.telbeVia!!.soapCredentials ?: return
        val newRootCredentials =
            soapCredentials.rootCredentials(if (userName.isEmpty()) "dslf-config" else userName, password)
        ClientSession.instance().run {
            // The session is reset and given the entered credentials before the probe request, so
            // the request below tests exactly these credentials.
            reset()
            setCredentials(
                newRootCredentials,
                telbeVia.soapCredentials!!.password(),
                telbeVia,
                boxCommunicator.connectionSettings()
            )
            try {
                // This request only checks the credentials: if it throws nothing, the login counts
                // as successful.
                ClientSession.instance().newClient(null).boxConfig().requestInfo()

                successAction?.let {
                    withContext(Dispatchers.Main) { it() }
                }
            } catch (e401: HttpException) {
                // Only 401 is reported to the dialog as wrong credentials; any other HTTP status
                // goes to errorAction.
                if (e401.statusCode == 401) {
                    onError.call(LoginError.WrongCredentials)
                } else {
                    errorAction?.let {
                        withContext(Dispatchers.Main) { it(e401) }
                    }
                }
            } catch (e606: SoapException) {
                // SOAP error code "606" is also treated as wrong credentials.
                if (e606.errorCode == "606") {
                    onError.call(LoginError.WrongCredentials)
                } else {
                    errorAction?.let {
                        withContext(Dispatchers.Main) { it(e606) }
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Generic error:", e)
                errorAction?.let {
                    withContext(Dispatchers.Main) { it(e) }
                }
                // Only unexpected failures close the login dialog; wrong credentials and other
                // HTTP or SOAP errors leave it open. loginDialog is set in show, which must run
                // before any login.
                loginDialog.dismiss()
            }
        }
    }

    /**
     * Set a custom action which should be called if anything failed.
     */
    fun runOnError(action: (Throwable) -> Unit): TelbeViaLoginDialog {
        errorAction = action
        return this
    }

    /**
     * Set before show, because login reads the action when it succeeds.
     */
    fun runOnSuccess(action: () -> Unit): TelbeViaLoginDialog {
        successAction = action
        return this
    }

    /**
     * Show the login dialog to the user to ask for a username and password.
     */
    fun show(context: Context, fragmentManager: FragmentManager) {
        val progressDialog = showProgressDialog(context)
        // Get data from box if possible
        coroutineScope.launch {
            val telbeVia = boxCommunicator.telbeVia ?: return@launch
            val boxService = ClientSession.instance().telbeViaClient(null)
            val loginType = LoginHelper.requestLoginType(boxService).convert()
            val userList = LoginHelper.requestUserList(boxService)
            val info = BoxInfo(
                telbeVia.macA,
                telbeVia.name,
                telbeVia.model,
                telbeVia.localIp,
                null,
                loginType,
                userList
            )
            withContext(Dispatchers.Main) {
                progressDialog.dismiss()
                loginDialog = LoginDialogFragment.newInstance(info, prompt).apply {
                    // The dialog's login runs in this scope, so its uncaught failures reach the
                    // handler above.
                    setCoroutineScope(this@TelbeViaLoginDialog.coroutineScope)
                    setLoginHandler(this@TelbeViaLoginDialog)
                    show(fragmentManager, TAG)
                }
            }
        }.invokeOnCompletion {
            GlobalScope.launch(Dispatchers.Main) { progressDialog.dismiss() }
        }
    }

    companion object {
        const val TAG = "LoginDialog"
    }
}
