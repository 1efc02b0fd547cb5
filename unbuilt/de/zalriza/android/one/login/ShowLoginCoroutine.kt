/*
 * Prepares the login dialog for one device but does not show it. A temporary client fetches the
 * box information and is then released. The dialog is kept only through loginDialogReference, a
 * weak reference, so later code must show it while it is still alive.
 */
package de.zalriza.android.one.login

import android.content.Intent
import de.zalriza.android.fundamentals.boxsearch.api.models.BoxInfo
import de.zalriza.android.fundamentals.logindialog.LoginDialog
import de.zalriza.android.one.commondata.models.TelbeVia
import nh.BoxRequests
import ph.ConnectionStateHelper
import rj.HomeNetworkHelper
import java.lang.ref.WeakReference

private suspend fun LoginManager.showLoginCoroutine(telbeVia: TelbeVia) {
    val isLocalConnection: Boolean = ConnectionStateHelper.isLocalConnection(telbeVia.uuid)
    val client = BoxRequests.create().createClient(null)

    val boxInfo: BoxInfo = createBoxInfo(isLocalConnection, client, telbeVia)
    client.release()

    var showHomeNetworkWarning = false
    var homeNetworkLocationIntent: Intent? = null
    // When biometrics are unavailable and an activity is attached, the warning flag is set only
    // for the NOT_CONFIGURED state, but the intent is fetched for every state.
    if (!getBiometricAvailable && activity != null) {
        if (HomeNetworkHelper.getHomeNetworkState(activity!!) == HomeNetworkHelper.State.NOT_CONFIGURED) {
            showHomeNetworkWarning = true
        }
        homeNetworkLocationIntent = HomeNetworkHelper.getHomeNetworkIntent(activity!!)
    }

    LoginDialog.create(
        boxInfo,
        messageResId!!,
        getBiometricAvailable,
        null,
        rememberPassword,
        showHomeNetworkWarning,
        homeNetworkLocationIntent,
    ).run { loginDialogReference = WeakReference(this) }
}
