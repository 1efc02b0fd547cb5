/*
 * Switches a box between local and remote usage and brings the stored state in line. fetch
 * registers the new mode through RegisterCallable, then either refreshes the NAS storage info from
 * the box when enabling or marks it unavailable when disabling. It then drops the cached remote
 * access model, clears the connection manager's clients and resets cloud messaging. The box is
 * then removed from the TelbeVia store and the change is logged to analytics; when enabling,
 * stored cloud messages are also processed. The context in contextRef must still be alive, since
 * it is dereferenced with !! more than once.
 */
package app.task

import analytics.AnalyticsHelper
import android.content.Context
import app.acm.CloudMessagingManager
import app.evmetro.ResultCallback
import client.FritzBoxClient
import app.extensions.toStorageInfo
import app.remoteaccess.RegisterCallable
import app.repository.tasks.ListenerTelbeViaTask
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.acm.services.ProcessSavedCloudMessagesService
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.storage.FtpInfo

class ChangeRemoteUsageStatusTask(
    private val client: FritzBoxClient,
    private val useFromRemoteTargetValue: Boolean,
    telbeVia: TelbeVia,
    context: Context?,
    listener: ResultCallback<ChangeResult?>?,
    private val legacyRepository: BoxRepository = RepositoryProvider.boxStateRepository,
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository,
) : ListenerTelbeViaTask<ChangeRemoteUsageStatusTask.ChangeResult?>(context, telbeVia, listener) {
    override fun getPriority(): Int = 100

    override val tag: String
        get() = "ChangeRemoteUsageStatusTask"

    override fun needsNetwork(): Boolean {
        return false
    }

    @Throws(SoapException::class)
    override fun fetch(): ChangeResult {
        val result = ChangeResult(useFromRemoteTargetValue)
        val registerCallable = RegisterCallable(telbeVia, useFromRemoteTargetValue, client)
        // If registration throws, none of the local steps below run, so the stored state keeps the
        // old mode.
        registerCallable.call()
        if (useFromRemoteTargetValue) {
            updateStorageInfo()
        } else {
            disableNasStorage()
        }
        telbeVia.remoteAccess?.let { legacyRepository.deleteModel(it) }
        BoxConnectionManagerProvider.getManager().clearClients()
        updateRemoteSettings()

        // The box is saved with its updated storage info once the update is done; the result
        // carries only the requested mode.
        telbeViaRepository.remove(telbeVia)
        AnalyticsHelper.logEventWithParameter(
            "change_remote_usage",
            "change_remote_usage_to",
            useFromRemoteTargetValue
        )
        // ACM - process the saved cloud messages
        if (useFromRemoteTargetValue) {
            Logger.debug("ACM", "Starting service to process stored ACM messages.")
            val context = contextRef.get()!!
            ProcessSavedCloudMessagesService.start(context, telbeVia.label)
        }
        return result
    }

    /**
     * Used when the box has no WAN NAS access or the FTP feature is unavailable: FTP, SMB and WAN
     * access are all off, with WAN port 21.
     */
    private fun createDisabledFtpInfo(): FtpInfo {
        val info = FtpInfo()
        info.isFtpEnabled = false
        info.isSmbEnabled = false
        info.isWanEnabled = false
        info.wanPort = 21
        return info
    }

    /**
     * Acts only when storage info exists: it flags it unavailable, deletes it from the legacy
     * repository and turns VPN off on the box; with no storage info, the VPN flag is left as it
     * is.
     */
    private fun disableNasStorage() {
        val storageInfo = telbeVia.storageInfo
        storageInfo?.let {
            it.isAvailable = false
            legacyRepository.deleteModel(storageInfo)
            telbeVia.isVpnEnabled = false
        }
    }

    private fun updateRemoteSettings() {
        val context = contextRef.get()!!
        CloudMessagingManager.resetRegistration(context, telbeVia, true)
        CloudMessagingManager.configure(context)
    }

    private fun updateStorageInfo() {
        val ftpInfo: FtpInfo
        // Two paths give the disabled info: WAN access being off, or the FTP API raising
        // FeatureUnavailableException.
        if (!client.storageFtpApi.isWanAccessEnabled) {
            Logger.info("ChangeRemoteUsageStatusTask", "The TelbeVia does not support NAS")
            ftpInfo = createDisabledFtpInfo()
        } else {
            ftpInfo = try {
                client.storageFtpApi.ftpInfo!!
            } catch (e: FeatureUnavailableException) {
                Logger.info("ChangeRemoteUsageStatusTask", "The TelbeVia does not support NAS")
                createDisabledFtpInfo()
            }
        }
        telbeVia.storageInfo = ftpInfo.toStorageInfo(telbeVia.label)
    }

    data class ChangeResult(val remoteUsageStatus: Boolean)
}
