/*
 * Asks the user to confirm revoking one box message, identified by an event id passed in the
 * fragment arguments by newInstance. Confirming removes the message from the local box state
 * repository, cancels the box message notification and posts an EmptyEvent on the main thread.
 * While the current TelbeVia's box is not connected, a second button opens
 * RevokeMessageRemoteDialogFragment for the same event id. If the arguments or the current
 * TelbeVia are missing, the dialog dismisses itself and falls back to the default dialog.
 */
package de.zalriza.android.one.timeline

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import notification.NotificationHelper

class RevokeMessageDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "RevokeMessageDialogFragment"

        private const val ARG_EVENT_ID = "arg_event_id"
        /**
         * The id travels in the arguments bundle, which the fragment framework restores when the
         * dialog is recreated.
         */
        fun newInstance(eventId: Int): RevokeMessageDialogFragment {
            val args = Bundle()
            args.putInt(ARG_EVENT_ID, eventId)

            val fragment = RevokeMessageDialogFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // getInt returns a plain Int, so the fallback runs only when the arguments bundle itself
        // is null; a bundle without the key yields 0.
        val eventId =
            arguments?.getInt(ARG_EVENT_ID) ?: run {
                Logger.warning("$TAG", "Passed eventId is null, dismiss dialog")
                dismiss()
                return super.onCreateDialog(savedInstanceState)
            }
        val telbeVia =
            RepositoryProvider.getTelbeViaRepository().getCurrent() ?: run {
                Logger.warning("$TAG", "TelbeVia is null, dismiss dialog")
                dismiss()
                return super.onCreateDialog(savedInstanceState)
            }
        // The connection state is read once when the dialog is built and decides whether the
        // remote button exists; it does not change while the dialog is open.
        val isConnected =
            RepositoryProvider.getBoxConnectionRepository().isBoxConnected(telbeVia.label)

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.branolia_revoke_message_title)
        builder.setMessage(R.string.branolia_revoke_message_subtitle)

        fun revokeEvent(
            box: TelbeVia,
            eventId: Int,
            fragment: RevokeMessageDialogFragment,
            dialog: DialogInterface,
            which: Int,
        ) {
            val boxRepository = RepositoryProvider.getBoxStateRepository()
            // If no message with this id exists for the box, nothing is deleted, but the
            // notification is still cancelled and the event still posted.
            boxRepository.getBoxMessage(box.label, eventId)?.let { boxRepository.deleteModel(it) }
            NotificationHelper.createHelper(fragment.requireContext()).cancelBoxMessageNotification()
            postEventOnMainThread(EmptyEvent())
        }

        fun showRemoteRevokeDialog(
            eventId: Int,
            fragment: RevokeMessageDialogFragment,
            dialog: DialogInterface,
            which: Int,
        ) {
            // The remote dialog gets the same event id and is shown through the parent fragment
            // manager under a fixed tag.
            val remoteDialogFragment = RevokeMessageRemoteDialogFragment.newInstance(eventId)
            remoteDialogFragment.show(
                fragment.parentFragmentManager,
                "RevokeMessageRemoteDialogFragment",
            )
        }

        // The positive button always revokes locally, whatever the connection state.
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            revokeEvent(
                telbeVia,
                eventId,
                this,
                dialog,
                which,
            )
        }
        // Revoking remotely is only offered while the box is not directly reachable
        if (!isConnected) {
            builder.setNegativeButton(R.string.go_to_box) { dialog, which ->
                showRemoteRevokeDialog(
                    eventId,
                    this,
                    dialog,
                    which,
                )
            }
        }

        return builder.create()
    }
}
