/*
 * Shows the prepared login dialog and suspends until the stored loginContinuation is resumed with
 * a success flag. On success, the current root client is handed to the callback. If no root client
 * exists, the session for the device is cleaned and a short toast is shown on the UI thread.
 */
package de.zalriza.android.one.login

import android.content.Context
import android.widget.Toast
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.fundamentals.logger.Logger
import nh.BoxRequests
import wj.TelbeViaClient
import xe.StringIds
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

@Suppress("NestedBlockDepth")
private suspend fun LoginManager.showLoginDialogCoroutine(
    rootClientCallback: suspend (TelbeViaClient) -> Unit,
    telbeVia: TelbeVia
) {
    this.rootClientCallback = rootClientCallback

    loginDialogReference?.get()?.openHomeNetworkScreen(this)

    // The coroutine stays suspended until loginContinuation is resumed elsewhere. The dialog is
    // shown only if it is still referenced and not already added.
    val logInSuccessful = suspendCancellableCoroutine<Boolean> {
        this.loginContinuation = it
        try {
            loginDialogReference?.get()
                ?.takeUnless { dialog -> dialog.isAdded }
                ?.showNow(requireActivity().supportFragmentManager, "LoginManager")
        } catch (e: IllegalStateException) {
            // If showing fails, the suspension ends with false, so the caller does not wait
            // forever.
            loginContinuation?.takeIf { continuation -> continuation.isActive }?.resume(false)
            Logger.e("LoginManager", e.message, e)
        }
    }

    // The dialog reference is dropped whatever the outcome.
    loginDialogReference = null
    if (logInSuccessful) {
        if (BoxRequests.create().hasRootClient()) {
            with(BoxRequests.create().getRootClient(null)) {
                Logger.i("LoginManager", "login was successful for host: $host isRemote: $isRemote")
                rootClientCallback(this)
            }
        } else {
            Logger.e(
                tag = "LoginManager",
                message = "login seems to be successful but rootClient was null",
                ex = IllegalStateException(),
            )
            BoxSession.cleanSession(telbeVia.uuid)
            requireActivity().runOnUiThread {
                showToast(requireActivity())
            }
        }
    }
}

private fun showToast(context: Context) {
    Toast.makeText(context, StringIds.u2, Toast.LENGTH_SHORT).show()
}
