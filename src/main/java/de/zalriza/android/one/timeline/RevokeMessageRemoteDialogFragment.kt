/*
 * Shows a confirmation dialog for one box event and, on OK, revokes that event on the box and then
 * locally. onCreateDialog reads the event id that newInstance stored in the arguments, along with
 * the current box, and captures both in the button handlers. The work itself lives in companion
 * functions that receive the fragment explicitly. confirmRevoke logs in, and the login callback
 * starts an IO coroutine that unsubscribes the event on the box. Whether that call succeeds or
 * fails, resetLocally then deletes the stored message, cancels its notification and posts an
 * EmptyEvent. Cancel only dismisses.
 */
package de.zalriza.android.one.timeline

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.login.LoginManagerCache
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notification.NotificationHelper
import app.product.ProductStringHelper
import app.ui.resourceids.ResourceIdTables

/**
 * Dialog to ask the user if he really wants to delete an event on the Box.
 * On confirmation it logs in to the box, resets the event there and then resets it locally.
 */
class RevokeMessageRemoteDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Bundle.getInt yields 0 for a missing key, so eventId is null only when the fragment has
        // no arguments at all.
        val eventId = arguments?.getInt(ARG_EVENT_ID)
        if (eventId == null) onMissingEventId(this)
        // May be null when no box is current; the OK handler uses the value exactly as read here.
        val telbeVia = RepositoryProvider.telbeViaRepository.getCurrent()
        if (telbeVia == null) onMissingBox(this)
        // Created once per dialog. The OK handler below uses this instance, together with the
        // telbeVia and eventId read above.
        val notificationHelper = NotificationHelper.createHelper(requireContext())

        val builder = AlertDialog.Builder(requireContext())
        builder
            .setTitle(R.string.timeline_remote_revoke_dialog_title)
            .setMessage(R.string.timeline_remote_revoke_dialog_text)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> confirmRevoke(this, telbeVia, eventId, notificationHelper) }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> cancelRevoke(this) }

        return builder.create()
    }

    companion object {
        /**
         * Shared key: newInstance writes it and onCreateDialog reads it.
         */
        private const val ARG_EVENT_ID = "arg_event_id"
        private const val TAG = "RevokeMessageRemoteDialogFragment"
        private const val TAG_OLD = "RevokeMessageDialogFragment"

        /**
         * Create the dialog through this factory. The event id travels in the arguments Bundle,
         * which the fragment framework restores when the dialog is recreated.
         */
        fun newInstance(eventId: Int) = RevokeMessageRemoteDialogFragment()
            .apply {
                arguments = Bundle()
                    .apply { putInt(ARG_EVENT_ID, eventId) }
            }

        private fun onMissingEventId(fragment: RevokeMessageRemoteDialogFragment) {
            Logger.log(TAG, "Passed eventId is null, dismiss dialog")
            fragment.dismiss()
        }

        private fun onMissingBox(fragment: RevokeMessageRemoteDialogFragment) {
            Logger.log(TAG_OLD, "TelbeVia is null, dismiss dialog")
            fragment.dismiss()
        }

        private fun confirmRevoke(fragment: RevokeMessageRemoteDialogFragment, telbeVia: TelbeVia?, eventId: Int?, notificationHelper: NotificationHelper) {
            val loginManager = LoginManagerCache.getOrCreateManager(fragment.requireContext(), TAG)
            val telbeViaRepository = RepositoryProvider.telbeViaRepository
            // Without a box, the current MAC is used in place of the model and DDNS counts as off.
            // For example, a null telbeVia gives selectByProductType(tertiaryIds, getCurrentMac(),
            // false).
            val jnapState = ProductStringHelper.selectByProductType(ResourceIdTables.tertiaryIds, telbeVia?.model ?: telbeViaRepository.getCurrentMac(), telbeVia?.ddnsEnabled ?: false)

            // Work launched in this scope is not tied to the fragment's lifecycle, so it still
            // runs after the dialog has been dismissed and destroyed.
            val fragmentScope = CoroutineScope(Dispatchers.IO)
            loginManager.loginAndGetClient(
                fragment.requireActivity(),
                jnapState,
                false
            ) { client ->
                fragmentScope.launch(Dispatchers.IO) {
                    try {
                        client.appRegistrationApi.unsubscribe(eventId!!)
                    } catch (exception: Exception) {
                        // A failed remote call is only logged; nothing is shown to the user, and
                        // the coroutine continues into the local reset.
                        Logger.logException(
                            TAG, "Error while resetting box event with id $eventId" +
                                    " on the box. Reset will only be done locally", exception
                        )
                    } finally {
                        // Runs on both paths, so the local copy is removed even when the box could
                        // not be reached.
                        resetLocally(telbeVia, eventId, notificationHelper)
                    }
                }
            }
        }

        private fun resetLocally(telbeVia: TelbeVia?, eventId: Int?, notificationHelper: NotificationHelper) {
            // Deletes only when a stored message matches the box label and event id; otherwise
            // nothing is removed.
            RepositoryProvider.boxStateRepository.getBoxMessage(telbeVia!!.label, eventId!!)?.let { RepositoryProvider.boxStateRepository.deleteModel(it) }
            notificationHelper.cancelBoxMessageNotification()
            // This runs on the IO coroutine, so the event is handed over to the main thread for
            // its listeners.
            postEventOnMainThread(EmptyEvent())
        }

        private fun cancelRevoke(fragment: RevokeMessageRemoteDialogFragment) {
            fragment.dismiss()
        }
    }
}
