/*
 * Refreshes a box's stored remote-access settings from the box itself, but only over a local
 * connection. updateRemoteAccessInfo fetches new settings with the old ones as input and accepts
 * them only if they changed. It then writes them into the cached box, its SOAP credentials and the
 * legacy repository before refreshing the box's connection client. Fetch failures end the run
 * quietly, with certificate errors handed to SslErrorHelper.
 */
package app.repository.tasks

import analytics.AnalyticsHelper
import android.content.Context
import app.evmetro.ResultCallback as TaskCallback
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.android.one.utils.RemoteAccessFetcher

class UpdateRemoteAccessInfoTask(
    context: Context?,
    telbeVia: TelbeVia,
    listener: TaskCallback<Unit>?,
    private val legacyRepository: BoxRepository = RepositoryProvider.boxStateRepository,
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository
) : ListenerTelbeViaTask<Unit>(context, telbeVia, listener) {

    companion object {
        private const val TAG = "UpdateRemoteAccessInfoTask"
    }

    override fun fetch(): Unit {
        updateRemoteAccessInfo()
        return Unit
    }

    /**
     * Returns null on any failure, which isRemoteAccessChanged treats as no change; only errors
     * that SslErrorHelper does not handle are logged.
     */
    private fun loadRemoteAccess(oldRemoteAccess: RemoteAccess?): RemoteAccess? {
        return try {
            RemoteAccessFetcher.fetchRemoteAccess(oldRemoteAccess)
        } catch (e: Exception) {
            if (!SslErrorHelper.handleCertificateException(telbeVia.label, e)) {
                Logger.error(TAG, "Failed to load remote access information - ${e.message}", e)
            }
            null
        }
    }

    /**
     * Returns true only for a non-null value with DynDNS active that differs from the old one by
     * equals; inactive DynDNS counts as an invalid host and is rejected.
     */
    private fun isRemoteAccessChanged(remoteAccess: RemoteAccess?, oldRemoteAccess: RemoteAccess?): Boolean {
        if (remoteAccess == null) {
            Logger.debug(TAG, "New RemoteAccess was null")
            return false
        } else if (remoteAccess.isDyndnsActive) {
            if (remoteAccess == oldRemoteAccess) {
                Logger.debug(TAG, "Old and new RemoteAccess are equal")
                return false
            }
        } else {
            Logger.warn(TAG, "New RemoteAccess has invalid host: ${remoteAccess.username}")
            return false
        }

        return true
    }

    /**
     * An existing client is replaced only when stale; with no client yet, removeClient and then
     * getClient are called anyway. IllegalStateException from the manager is logged at info level
     * and ignored.
     */
    private fun disconnectClient(requiredBox: TelbeVia) {
        try {
            val manager = BoxConnectionManagerProvider.getManager()
            if (manager.hasClient(requiredBox.label)) {
                val client = manager.getClient(requiredBox.label)
                if (client.isStale) {
                    manager.removeClient(requiredBox.label)
                    manager.getClient(requiredBox.label)
                }
            } else {
                manager.removeClient(requiredBox.label)
                manager.getClient(requiredBox.label)
            }
        } catch (e: IllegalStateException) {
            Logger.info(TAG, "no client", e)
        }
    }

    private fun notifyIpChanged(oldRemoteAccess: RemoteAccess, newRemoteAccess: RemoteAccess) {
        if (oldRemoteAccess.isConfigured) {
            val oldIpv6Address = oldRemoteAccess.ipv6Address
            if (oldIpv6Address != "::" && oldIpv6Address != newRemoteAccess.ipv6Address) {
                AnalyticsHelper.logEvent("gcm_local_new_ip")
            }
        } else {
            val oldIpv4Address = oldRemoteAccess.ipv4Address
            if (oldIpv4Address != "0.0.0.0" && oldIpv4Address != newRemoteAccess.ipv4Address) {
                AnalyticsHelper.logEvent("gcm_local_new_ip")
            }
        }
    }


    fun updateRemoteAccessInfo() {
        // don't update remote login info from remote
        val isRemote = RepositoryProvider.connectivityHandler.isRemote(telbeVia.label)
        if (!isRemote) {
            val oldRemoteAccess = telbeVia.remoteAccess

            val remoteAccess = loadRemoteAccess(oldRemoteAccess)

            if (isRemoteAccessChanged(remoteAccess, oldRemoteAccess)) {
                // A box missing from the repository is skipped silently, even though new settings
                // were loaded.
                val cachedBox = telbeViaRepository.getByMac(telbeVia.label)

                cachedBox?.let {
                    // The IP change event is checked only for mesh-enabled boxes that already had
                    // remote access.
                    if (cachedBox.isMeshEnabled && oldRemoteAccess != null) {
                        notifyIpChanged(oldRemoteAccess!!, remoteAccess!!)
                    }

                    // The order is: update the enabled flag and credentials, store the models and
                    // the box, then refresh the connection client.
                    it.remoteEnabled = remoteAccess!!.isEnabled
                    // The cached box must carry SOAP credentials; otherwise !! throws here, after
                    // remoteEnabled was set on the cached object but before anything is saved.
                    val soapCredentials = it.soapCredentials!!

                    soapCredentials.remoteAccess = remoteAccess

                    legacyRepository.saveModel(remoteAccess)
                    legacyRepository.saveModel(soapCredentials)

                    Logger.debug(TAG, "RemoteAccess updated")
                    telbeViaRepository.update(cachedBox)

                    disconnectClient(it)
                }
            }
        } else {
            Logger.debug(TAG, "not from remote")
        }
    }

    override fun getPriority(): Int {
        // Priority 1, versus 100 for DoTelbeViaUpdateTask.
        return 1
    }

    override val tag: String
        get() = TAG
}
