/*
 * Blocks or unblocks a number on a box and then refreshes the timeline views. Both public
 * functions run on the IO dispatcher, get a client for the given MAC from the box connection
 * manager and call its telephony API. On success they go on to updateDBandRefresh; on any
 * exception they log it and show an error dialog. updateDBandRefresh rewrites the stored calls of
 * the current box only while that box is connected. It then switches to the main dispatcher to
 * refresh the fragment and the timeline.
 */
package de.zalriza.android.one.utils

import androidx.appcompat.app.AlertDialog
import de.zalriza.android.adc.timeline.Timeline
import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TimelineHelper {

    /**
     * Blocks the given number on the box with the given MAC address and refreshes the timeline.
     */
    @JvmStatic
    suspend fun blockNumber(macA: String, number: String, fragment: TimelineFragment, timeline: Timeline) {
        // Network and database work runs on IO. Every step, including updateDBandRefresh, sits
        // inside the try, so any failure ends in the error dialog.
        withContext(Dispatchers.IO) {
            try {
                val manager = BoxConnectionManagerProvider.getManager()
                val telephony = manager.getClient(macA).telephonyApi
                telephony.isNumberBlocked(number)
                updateDBandRefresh(fragment, timeline, number, true)
            } catch (e: Exception) {
                Logger.error(TAG, "error while running block number", e)
                withErrorDialog(fragment)
            }
        }
    }

    /**
     * Unblocks the given number on the box with the given MAC address and refreshes the timeline.
     */
    @JvmStatic
    suspend fun unblockNumber(macA: String, number: String, fragment: TimelineFragment, timeline: Timeline) {
        // Mirrors blockNumber but passes false as the status.
        withContext(Dispatchers.IO) {
            try {
                val manager = BoxConnectionManagerProvider.getManager()
                val telephony = manager.getClient(macA).telephonyApi
                telephony.isNumberAllowed(number)
                updateDBandRefresh(fragment, timeline, number, false)
            } catch (e: Exception) {
                Logger.error(TAG, "error while running unblock number", e)
                withErrorDialog(fragment)
            }
        }
    }

    private suspend fun updateDBandRefresh(
        fragment: TimelineFragment,
        timeline: Timeline,
        number: String,
        blockStatus: Boolean
    ) {
        val telbeVia = RepositoryProvider.getTelbeViaRepository().getCurrent()
        val connectivityHandler = RepositoryProvider.getConnectivityHandler()
        // The !! throws when there is no current box; because callers wrap this call in a try,
        // that ends in the error dialog. The MAC given to the public functions is not used here;
        // the current box's label is used instead.
        if (connectivityHandler.isBoxConnected(telbeVia?.label!!)) {

            val calls = RepositoryProvider.getBoxStateRepository().getCalls(telbeVia.label).orEmpty()

            for (call in calls) {
                // Only calls whose numberShort equals the number exactly are changed, and each one
                // is saved on its own. With no stored calls, orEmpty makes the loop a no-op.
                if (call.numberShort.equals(number)) {
                    call.isRead = blockStatus
                    RepositoryProvider.getBoxStateRepository().saveCall(call)
                }
            }
        }

        // The views are refreshed on Main whether or not the box was connected.
        withContext(Dispatchers.Main) {
            fragment.refresh(false, true)
            timeline.refresh(true)
        }
    }

    private suspend fun withErrorDialog(fragment: TimelineFragment) {
        withContext(Dispatchers.Main) {
            // The positive button has an empty listener, so pressing it only dismisses the dialog.
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.connection_problem_timeline_sync_title)
                .setMessage(R.string.connection_problem_timeline_sync_message)
                .setPositiveButton(R.string.connection_problem_timeline_sync_ok) { dialog, which -> }
                .create().show()
        }
    }

    private const val TAG = "TimelineHelper"
}
