/*
 * Polls each stored box for its remote access info, its call list and a box update check, all
 * inside one coroutine that pollBoxes launches. pollBoxes picks the boxes: every box when forced,
 * otherwise the sorted boxes without sync enabled, gated by a stored preference flag.
 * pollDataForAllFritzBoxes then walks the chosen boxes in order and skips those without SOAP
 * credentials. The call-list and update steps catch and log their own exceptions, so one failing
 * box does not stop the rest. State kept between runs is the polling flag written by
 * setPollingFlag and the shared update-check timestamp.
 */
package de.zalriza.android.one.utils.polling

import android.content.Context
import app.evmetro.ResultCallback
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.exceptions.NoPollDataAvailableError
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.exceptions.RequestCurrentlyNotPossibleFromRemoteException
import de.zalriza.android.one.repository.exceptions.RequestNotAllowedFromRemoteException
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.RemoteAccessChecks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dataloader.CallListDataLoader as CallListLoader
import app.task.TelbeViaUpdateDataLoader as LocalIpUseCase
import notification.NotificationHelper
import app.repository.tasks.UpdateRemoteAccessInfoTask

object PollUtils {

    /**
     * Returns all stored boxes, with any box whose label equals the stored current value moved to
     * the end by BoxKeyComparator. A null preference becomes an empty key, and sorting is skipped
     * for zero or one box.
     */
    private fun getSortedFritzBoxes(telbeViaRepository: TelbeViaStore): MutableList<TelbeVia> {
        val boxes = telbeViaRepository.getAll().toMutableList()
        val currentBoxMac = PreferenceHelper.getCurrentMacA()
        if (boxes.size > 1) {
            // sortWith is stable, so labels [A, B, C] with key B become [A, C, B].
            boxes.sortWith(BoxKeyComparator(currentBoxMac ?: ""))
        }
        return boxes
    }

    /**
     * Used when notifyOnly is false: it refreshes remote info and runs the update check but never
     * loads the call list.
     */
    private suspend fun pollBoxWithoutCalls(context: Context, telbeVia: TelbeVia) {
        updateRemoteInformation(context, telbeVia)
        checkTelbeViaUpdate(context, telbeVia)
    }

    @JvmStatic
    fun pollBoxes(
        context: Context,
        notifyOnly: Boolean,
        force: Boolean,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
        telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository,
        onStartPollingFailed: () -> Unit = {}
    ) {

        // The work runs asynchronously in the given scope, so pollBoxes returns before any box is
        // polled. Callers that must wait have to join the scope's jobs.
        scope.launch {
            // A forced run takes every box, unsorted and unfiltered. Otherwise the preference flag
            // gates polling and sync-enabled boxes are dropped. The flag is cleared when none
            // remain, so later non-forced runs go straight to the empty list.
            val boxes =
                if (force) telbeViaRepository.getAll()
                else if (PreferenceHelper.hasBoxesForPolling()) {
                    getSortedFritzBoxes(telbeViaRepository)
                        .filterNot { box -> box.isSyncEnabled }
                        .also { if (it.isEmpty()) setPollingFlag(false) }
                        .toMutableList()
                } else ArrayList()

            // A forced run with no boxes still takes the else branch and only logs start and
            // finish.
            if (boxes.isEmpty() && !force) {
                Logger.instance.info(
                    "Polling",
                    "Polling skipped, alarm not set, because all boxes have ACM Capability"
                )
                // Lets the caller react to nothing being polled; PollingService uses it to stop
                // scheduled polling.
                onStartPollingFailed()
            } else {
                val now = System.currentTimeMillis()
                Logger.instance.info(
                    "Polling",
                    "Polling started! " + if (notifyOnly) "(only for notifications)" else ""
                )

                pollDataForAllFritzBoxes(context, boxes, notifyOnly)
                Logger.instance.info("Polling", "Polling finished - duration: " + (System.currentTimeMillis() - now) + " ms")
            }
        }
    }

    /**
     * Loads the call list, hands the result to the loader's update with no-op callbacks, then
     * raises notifications for its calls. Every exception is logged here, so the loop goes on with
     * the next box.
     */
    private fun pollCallList(context: Context, telbeVia: TelbeVia) {
        try {
            Logger.instance.info("Polling", "polling Callist")
            val loader = CallListLoader(telbeVia)
            val result = loader.execute(context)
            loader.update(result, {}, {})

            val helper = NotificationHelper.create(context)
            helper.notifyCalls(result.calls, telbeVia)

        } catch (e: NoPollDataAvailableError) {
            Logger.instance.info("Polling", "Call list contains no changes")

        } catch (e: RequestCurrentlyNotPossibleFromRemoteException) {
            Logger.instance.info("Polling", "Polling of Call list failed: RequestCurrentlyNotPossibleFromRemoteException")
        } catch (e: Exception) {
            Logger.instance.error("Polling", "Polling of Call list failed: ", e)
        }
    }

    /**
     * Boxes are polled one after another in list order; notifyOnly selects the variant that also
     * fetches the call list.
     */
    private suspend fun pollDataForAllFritzBoxes(
        context: Context,
        sortedFritzBoxes: List<TelbeVia>,
        notifyOnly: Boolean
    ) {
        for (telbeVia in sortedFritzBoxes) {
            // Boxes without SOAP credentials are skipped entirely, so not even their update check
            // runs.
            if (!RemoteAccessChecks.hasSoapCredentials(telbeVia)) {
                Logger.instance.info("Polling", "${telbeVia.name}(${telbeVia.label}) is not accessible from remote")
                continue
            }
            Logger.instance.info("Polling", "======================= Start Polling ${telbeVia.name} (${telbeVia.label})")
            if (notifyOnly) {
                pollBoxWithCalls(context, telbeVia)
            } else {
                pollBoxWithoutCalls(context, telbeVia)
            }
            Logger.instance.info("Polling", "======================= End polling")
        }
    }

    private fun checkTelbeViaUpdate(context: Context, telbeVia: TelbeVia) {

        try {
            // the update check runs at most every eight hours
            val nextTimeOfCheck =
                    PreferenceHelper.getTelbeViaUpdateCheck() + 8 * 60 * 60 * 1000L
            // Eight hours is 28,800,000 ms. The timestamp is one preference for all boxes, so once
            // one box completes the check, later boxes in the same run only log the wait.
            if (nextTimeOfCheck < System.currentTimeMillis()) {
                Logger.instance.info("Polling", "Fritz!Box Update check")
                val loader = LocalIpUseCase(telbeVia)
                loader.update(loader.execute(context), {}, {})
                // Stored only after execute and update return normally. A thrown exception keeps
                // the old time, so the next poll retries.
                PreferenceHelper.setTelbeViaUpdateCheck(System.currentTimeMillis())
            } else {
                // Integer division truncates, so 90,000 ms left is logged as 1 min.
                Logger.instance.info(
                    "Polling",
                    "F!Box Update check erst in " + (nextTimeOfCheck - System.currentTimeMillis()) / (60 * 1000) + " min"
                )
            }
        } catch (e: Exception) {
            // Every failure is downgraded to a warning; the known cases get their own message.
            var message = when (e) {
                is NoPollDataAvailableError -> "F!Box Update check negative"
                is RequestNotAllowedFromRemoteException -> "Fritz!Box update check can not be performed from remote for this box"
                else -> "Fritz!Box Update check failed"
            }
            Logger.instance.warn("Polling", message)
        }
    }

    /**
     * notifyOnly variant: remote info first, then the call list, then the update check.
     */
    private suspend fun pollBoxWithCalls(context: Context, telbeVia: TelbeVia) {
        updateRemoteInformation(context, telbeVia)
        pollCallList(context, telbeVia)
        checkTelbeViaUpdate(context, telbeVia)
    }

    /**
     * Persists the flag that pollBoxes reads to decide whether a non-forced run has any boxes to
     * poll.
     */
    @JvmStatic
    fun setPollingFlag(hasBoxesForPolling: Boolean) {
        PreferenceHelper.setHasBoxesForPolling(hasBoxesForPolling)
    }

    private fun updateRemoteInformation(context: Context, telbeVia: TelbeVia) {
        // Remote info is refreshed only when the box is not reached remotely. The task reports
        // through RemoteUpdateCallback, which only logs.
        if (!RepositoryProvider.connectivityHandler.isRemote(telbeVia.label)) {
            Logger.instance.info("Polling", "Updating Remote information")
            val task = UpdateRemoteAccessInfoTask(context, telbeVia, RemoteUpdateCallback())
            task.execute()
        } else {
            Logger.instance.info("Polling", "Polling from remote, skipping update of remote information.")
        }
    }

    /**
     * Booleans compare false before true, so a box whose label equals key sorts after one whose
     * label does not. Two matching or two non-matching boxes compare equal.
     */
    internal class BoxKeyComparator(private val key: String) : Comparator<TelbeVia> {
        override fun compare(telbeVia1: TelbeVia, telbeVia2: TelbeVia): Int {
            return compareValues(telbeVia1.label == key, telbeVia2.label == key)
        }
    }

    internal class RemoteUpdateCallback : ResultCallback<Unit> {
        override fun onSuccess(result: Unit) {
            Logger.instance.info("Remote", "Updating Remote information finished")
        }

        override fun onError(e: Exception) {
            Logger.instance.error("Remote", "Updating Remote information failed", e)
        }

        /**
         * Always reports not cancelled.
         */
        override fun isCancelled(): Boolean {
            return false
        }
    }

}
