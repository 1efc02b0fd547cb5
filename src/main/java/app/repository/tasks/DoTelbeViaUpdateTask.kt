/*
 * Starts a firmware update on the box and then confirms it by polling the box's update info,
 * recording the installed version on success. doUpdate calls runUpdate once. If no update is
 * reported as available and the box already says the last update succeeded, it finishes at once.
 * Otherwise it enters a retry loop that waits before every attempt and reports failures through
 * setError. A successful check installs the TelbeViaUpdateInfo, stores its friendly version and
 * deletes it from the repository.
 */
package app.repository.tasks

import android.content.Context
import app.evmetro.ResultCallback as TaskCallback
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import de.zalriza.efa.api.models.boxconfig.DoUpdateResponse
import de.zalriza.efa.api.models.boxconfig.GetUpdateInfoResponse
import client.FritzBoxClient

class DoTelbeViaUpdateTask(
    context: Context,
    private val telbeViaUpdateInfo: TelbeViaUpdateInfo,
    telbeVia: TelbeVia,
    private val telbeViaClient: FritzBoxClient,
    listener: TaskCallback<Unit>?,
    private val repository: BoxRepository = RepositoryProvider.boxStateRepository
) : ListenerTelbeViaTask<Unit>(context, telbeVia, listener) {

    companion object {
        private const val TAG = "DoTelbeViaUpdateTask"
    }

    private fun toFriendlyVersion(versionNumber: String): String {
        return BoxVersion.parse(versionNumber).displayString
    }

    private fun logUpdateInfo(info: GetUpdateInfoResponse) {
        Logger.debug(TAG, "UpdateInfo - Time: ${info.updateTime}")
        Logger.debug(TAG, "UpdateInfo - Successful: ${info.updateSuccessful}")
        info.lastFirmwareVersion.let {
            Logger.debug(TAG, "UpdateInfo - Last FW: $it / friendly: ${toFriendlyVersion(it)}")
        }

        info.currentFirmwareVersion.let {
            Logger.debug(TAG, "UpdateInfo - Current FW: $it / friendly ${toFriendlyVersion(it)}")
        }

        Logger.debug(TAG, "UpdateInfo - Mode: ${info.autoUpdateMode}")
        Logger.debug(TAG, "UpdateInfo - Info URL: ${info.lastInfoUrl}")
    }

    private fun logUpdateState(state: DoUpdateResponse) {
        Logger.debug(TAG, "UpdateState - State: ${state.updateState}")
        Logger.debug(TAG, "UpdateState - Upgrade available: ${state.isUpdateAvailable}")
    }

    override fun fetch(): Unit {
        doUpdate()
        return Unit
    }

    private fun waitBeforeRetry() {
        try {
            // Each attempt waits 30 s first. An interrupt is logged and the interrupt flag is kept.
            Thread.sleep(30000)
        } catch (e: InterruptedException) {
            Logger.error("", e.message, e)
            Thread.currentThread().interrupt()
        }
    }

    fun doUpdate() {
        val doUpdateResponse = telbeViaClient.boxConfigApi.runUpdate()

        Logger.debug(TAG, "telbeViaUpdateInfo version: ${telbeViaUpdateInfo.checksum}")
        logUpdateState(doUpdateResponse)

        // When the box reports an update as available, this check is skipped and confirmation
        // comes only from the loop below.
        if (!doUpdateResponse.isUpdateAvailable) {
            val updateInfo = telbeViaClient.boxConfigApi.updateInfo
            logUpdateInfo(updateInfo)

            // Only the exact string "succeeded" counts; this early path returns without calling
            // setError.
            if (updateInfo.updateSuccessful == "succeeded") {
                telbeViaUpdateInfo.install()
                val versionNumber = updateInfo.currentFirmwareVersion
                telbeViaUpdateInfo.version = toFriendlyVersion(versionNumber)
                repository.deleteModel(telbeViaUpdateInfo)
                return
            }
        }

        // i runs from 0 to 6, so there are up to seven attempts of 30 s each, about 210 s in all;
        // the log after the loop shows 7 when it ran out, or the attempt index when it broke.
        var i = 0
        do {
            try {
                waitBeforeRetry()
                if (Thread.currentThread().isInterrupted) {
                    break
                }

                val isRemote = RepositoryProvider.connectivityHandler.isRemote(telbeVia.label)
                Logger.log("Get Update Info from box... isRemote: $isRemote")
                // Remote attempts neither query the box nor change the error, so they only use up
                // the attempt.
                if (isRemote) {
                    // ignore connection from remote
                } else {
                    // Attempts 0 to 2 only wait; the first query comes at i = 3, after 120 s,
                    // leaving four queries at i = 3 to 6.
                    if (i > 2) {
                        val updateInfo = telbeViaClient.boxConfigApi.updateInfo
                        Logger.log(" :: DoTelbeViaUpdateTask :: $updateInfo")
                        if (updateInfo.updateSuccessful == "succeeded") {
                            telbeViaUpdateInfo.install()
                            val versionNumber = updateInfo.currentFirmwareVersion
                            telbeViaUpdateInfo.version = toFriendlyVersion(versionNumber)
                            repository.deleteModel(telbeViaUpdateInfo)
                            // Clears any error left by an earlier failed query or exception before
                            // leaving the loop.
                            setError(null)
                            break
                        }
                        // reported unless a later attempt finds the update successful
                        setError(IllegalStateException("Update not successful: ${updateInfo.updateSuccessful}"))
                    }
                }
            } catch (e: Exception) {
                // When SslErrorHelper handles the exception as a certificate case, setError is
                // skipped; either way it is logged and the loop goes on to the next attempt.
                if (!SslErrorHelper.handleCertificateException(telbeVia.label, e)) {
                    setError(e)
                }

                Logger.error("", e.message, e)
            }
        } while (++i <= 6)

        Logger.debug("DEBUG", " :: DoTelbeViaUpdateTask :: retries = $i")
    }

    override fun getPriority(): Int {
        return 100
    }

    override val tag: String
        get() = TAG
}
