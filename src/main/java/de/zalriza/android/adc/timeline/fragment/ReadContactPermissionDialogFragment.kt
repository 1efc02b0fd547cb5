/*
 * Shows an alert dialog asking to allow contact reading. Its title and message come from a
 * parcelled view model when arguments exist, and otherwise from the TimelineStrings defaults. The
 * view model travels in the arguments bundle built by newInstance and is assigned only in
 * onCreateDialog, so registerEventHub has an effect only once the dialog has been created.
 * Pressing allow publishes an AllowReadContactPermissionEvent on the view model's hub if one is
 * set; cancel goes to onCancel.
 */
package de.zalriza.android.adc.timeline.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.TimelineStrings
import de.zalriza.android.adc.timeline.viewmodels.ReadContactPermissionDialogViewModel
import app.timeline.events.AllowReadContactPermissionEvent

internal class ReadContactPermissionDialogFragment : DialogFragment() {

    lateinit var viewModel: ReadContactPermissionDialogViewModel

    companion object {

        fun newInstance(viewModel: ReadContactPermissionDialogViewModel): ReadContactPermissionDialogFragment {
            return ReadContactPermissionDialogFragment().also { dialog ->
                val args = Bundle()
                args.putParcelable("VIEW_MODEL_ARG", viewModel)
                dialog.arguments = args
            }
        }
    }

    internal fun registerEventHub(eventHub: EventHub) {
        // Before onCreateDialog has restored the view model, the call is skipped and the given hub
        // is not kept anywhere.
        if (::viewModel.isInitialized) {
            viewModel.eventHub = eventHub
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        var title = requireContext().getString(TimelineStrings.readContactsTitle)
        var message = requireContext().getString(TimelineStrings.readContactsMessage)

        arguments?.let {
            viewModel = requireArguments().getParcelable<Parcelable>("VIEW_MODEL_ARG") as ReadContactPermissionDialogViewModel
            title = viewModel.title
            message = viewModel.message
        }

        builder.run {
            setTitle(title)
            setMessage(message)
            setPositiveButton(TimelineStrings.readContactsAllow) { _, _ ->
                if (::viewModel.isInitialized) {
                    viewModel.eventHub?.publish(AllowReadContactPermissionEvent())
                }
            }
            setNegativeButton(android.R.string.cancel) { _, _ ->
                dialog?.let { onCancel(it) }
            }
        }
        return builder.create()
    }
}
