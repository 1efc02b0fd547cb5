/*
 * Refreshes the stored data of the current box as background work that runs once and is never
 * started twice in parallel. The current box record is taken from the repository, and its info is
 * fetched over IO from the host of the box's uri. The OS version is stored only if the fetched
 * serial matches the box, and the NAS mounted state is re-queried through the connection manager.
 * The box is then removed from the repository, and a BoxUpdatedEvent is posted on the main thread
 * only if the mounted state changed.
 */
package de.zalriza.android.one.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.Operation
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import boxconfig.FritzBoxConfigurator
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.network.utils.LoggingCallbackFactory
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.JasonBoxInfoHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import events.BoxUpdatedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Worker that collects the version of the current box
 */
class UpdateBoxDataWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    /**
     * Source of the current box that doWork acts on.
     */
    private val boxRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    companion object {
        fun enqueue(context: Context): Operation {
            val work = OneTimeWorkRequestBuilder<UpdateBoxDataWorker>().build()
            // With KEEP, a request is dropped while work of the same unique name is still pending
            // or running.
            return WorkManager.getInstance(context)
                .enqueueUniqueWork("UpdateBoxDataWorker", ExistingWorkPolicy.KEEP, work)
        }
    }

    override suspend fun doWork(): Result {
        // Without a current box the work fails at once, before any network call.
        val box = boxRepository.getCurrent() ?: run {
            return Result.failure()
        }

        withContext(Dispatchers.IO) {
            val boxInfo = withContext(Dispatchers.IO) {
                JasonBoxInfoHelper.load(
                    box.uri!!.host,
                    LoggingCallbackFactory.createCallback(
                        "UpdateBoxDataWorker"
                    )
                )
            }
            // The version and NAS updates change the same box object, one after the other, before
            // it is removed below.
            updateFritzOsVersion(boxInfo, box)
            val nasStatusUpdated = updateNasAvailability(box)

            // This runs whether or not the version or NAS state changed.
            RepositoryProvider.getTelbeViaRepository().remove(box)

            // Listeners are told only about a changed mounted state; a changed version alone posts
            // no event.
            if (nasStatusUpdated) {
                // notify listeners
                withContext(Dispatchers.Main) {
                    EventBusHolder.getEventBus().post(BoxUpdatedEvent())
                }
            }
        }

        return Result.success()
    }

    private fun isVersionChanged(telbeVia: TelbeVia, fetchedVersion: BoxVersion?): Boolean {
        // A fetched null version differs from any stored non-null version, so it counts as
        // changed.
        return FritzBoxConfigurator.getVersion(telbeVia) != fetchedVersion
    }

    private fun queryNasAvailability(macA: String): Boolean? {
        return try {
            // A null result means the NAS state is unknown; each exception below maps to null.
            BoxConnectionManagerProvider.getManager().getClient(macA)
                .storageFtpApi
                .isServerEnabled
        } catch (ex: FeatureUnavailableException) {
            Logger.instance.error("UpdateBoxDataWorker", "NAS feature is not available", ex)
            null
        } catch (ex: Exception) {
            Logger.instance.error(
                "UpdateBoxDataWorker",
                "Exception while determining NAS availability. Can't determine NAS availability",
                ex
            )
            null
        }
    }

    /**
     * Updates the FRITZ!OS version of the given box if changed.
     *
     * @param jasonBoxInfo box info fetched from the box
     */
    private fun updateFritzOsVersion(jasonBoxInfo: JasonBoxInfo?, telbeVia: TelbeVia) {
        val version = jasonBoxInfo?.boxVersion
        val serial = jasonBoxInfo?.serial
        // The serial is normalized as a MAC address and must equal the box label, so info from
        // another box is ignored; a null or empty serial skips the update.
        if (!serial.isNullOrEmpty() && MacAddressUtils.normalizeMacAddress(serial) == telbeVia.label) {
            if (isVersionChanged(telbeVia, version)) {
                // When the version counts as changed but is null, nothing is stored, yet the line
                // is still logged.
                version?.let {
                    FritzBoxConfigurator.setVersion(telbeVia, it)
                }
                Logger.instance.info("FRITZ!OS Version: $version")
            }
        }
    }

    /**
     * Updates the NAS availability for the given box
     *
     * @return true if the NAS was updated, otherwise false
     */
    private fun updateNasAvailability(telbeVia: TelbeVia): Boolean {

        // query from boxConnection
        val isConnected = queryNasAvailability(telbeVia.label)

        // An unknown state leaves storageInfo untouched and reports no change.
        return if (isConnected != null) {
            // update the box
            val wasMounted = telbeVia.storageInfo?.isMounted
            telbeVia.storageInfo?.isMounted = isConnected

            // For example, false then true gives true; with storageInfo null, wasMounted is null,
            // so any known result counts as changed.
            val mountedStateChanged = isConnected != wasMounted
            mountedStateChanged
        } else {
            false
        }
    }
}
