/*
 * Shows the remote access endpoint as a settings row and, after the user confirms in a dialog,
 * starts RenewAcmIpMessageTask for the DDNS host. The init block builds the summary from
 * getAddressAndPort and getDnsDisplayName, sets the dialog texts, and registers a change listener
 * that passes the dialog result to sendRenewAcmIpMessage. onClick opens the dialog only while
 * canRenewAcmIpMessage holds, and sendRenewAcmIpMessage checks it again before starting the task.
 */
package de.zalriza.android.one.settings.preferences

import android.content.Context
import androidx.preference.DialogPreference
import androidx.preference.Preference
import app.background.RenewAcmIpMessageTask
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.NetworkUtils

class RemoteAccessPreference(context: Context, private val remoteAccess: RemoteAccess, private val isAppRegisteredForCloudMessaging: Boolean): DialogPreference(context, null) {
    init {
        title = "RemoteAccess (renew ACM IP message)"
        with(StringBuilder()) {
            // Parts are joined with "; ", for example "u1:443; h1". getDnsDisplayName never
            // returns an empty string, so the summary is always set.
            appendPart(getAddressAndPort())
            appendPart(getDnsDisplayName())
            if(isNotEmpty()) summary = this
        }
        setDialogTitle("RemoteAccess")
        dialogMessage = "All pending requests will be cancelled. Renew ACM IP message now? "
        // Both button texts are string resource ids.
        setPositiveButtonText(2131888154)
        setNegativeButtonText(2131887147)
        onPreferenceChangeListener = object: OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
                // newValue is cast to Boolean, so a value of any other type throws
                // ClassCastException.
                sendRenewAcmIpMessage(context, newValue as Boolean)
                return true
            }
        }
    }

    private fun StringBuilder.appendPart(string: String?) {
        if(!string.isNullOrEmpty()) {
            if(length > 0) append("; ")
            append(string)
        }
    }

    /**
     * The checks run in order, so the connectivity lookup and ddnsHost!! only run when the app is
     * registered. A null ddnsHost at that point throws NullPointerException.
     */
    private fun canRenewAcmIpMessage(): Boolean {
        return isAppRegisteredForCloudMessaging
            && RepositoryProvider.getConnectivityHandler().isBoxConnected(remoteAccess.ddnsHost!!)
            && NetworkUtils.isNetworkConnected(context)
    }

    /**
     * An empty accessHost or domain falls through to the next option, ending with the fixed text.
     */
    private fun getDnsDisplayName(): String {
        // try get ddns from portforwarding first
        if(remoteAccess.isPortForwardingEnabled) {
            val accessHost = remoteAccess.accessHost
            if(!accessHost.isNullOrEmpty()) {
                return accessHost
            }
        }

        // then fall back to the ddns domain
        if(remoteAccess.isDdnsEnabled) {
            val branoLiaDomain = remoteAccess.branoLiaDomain
            if(!branoLiaDomain.isNullOrEmpty()) {
                return branoLiaDomain
            }
        }

        return "no DNS-Name"
    }

    /**
     * The port is added only after a non-empty username. An empty username yields "", which
     * appendPart skips.
     */
    private fun getAddressAndPort(): String {
        var endpoint = remoteAccess.username
        if(endpoint.isNotEmpty()) {
            endpoint += ":${remoteAccess.port}"
        }
        return endpoint
    }

    private fun sendRenewAcmIpMessage(context: Context, positiveResult: Boolean) {
        // The conditions are checked again at confirm time, so a connection lost while the dialog
        // was open prevents the task from starting.
        if(positiveResult && canRenewAcmIpMessage()) {
            RenewAcmIpMessageTask.start(context, remoteAccess.ddnsHost!!, true)
        }
    }

    /**
     * Skipping super.onClick means no dialog opens when the checks fail, and the click is silently
     * ignored.
     */
    override fun onClick() {
        if(canRenewAcmIpMessage()) {
            super.onClick()
        }
    }
}
