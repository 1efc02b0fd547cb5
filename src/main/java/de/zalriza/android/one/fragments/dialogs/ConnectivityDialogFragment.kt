/*
 * Shows a one-button alert telling the user there is no network connectivity. The activity stored
 * in onAttach is the context that onCreateDialog later builds with, so the fragment must be
 * attached before its dialog is created. The companion object supplies a factory and a fixed tag
 * string.
 */
package de.zalriza.android.one.fragments.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import annotations.AnnotationMarker
import de.zalriza.android.one.R

class ConnectivityDialogFragment : DialogFragment() {
    /**
     * This stays null until onAttach runs, so the !! in onCreateDialog throws if the dialog is
     * built earlier.
     */
    private var builderContext: Context? = null

    @AnnotationMarker
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        builderContext = activity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder =
            AlertDialog.Builder(builderContext!!)

        builder.setTitle(R.string.alert_title_no_connectivity)
        builder.setMessage(R.string.alert_message_no_connectivity)
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null)
        return builder.create()
    }

    companion object {

        fun newNoNetworkConnectivityDialog(): ConnectivityDialogFragment {
            return ConnectivityDialogFragment()
        }

        val fragmentTag: String
            get() = "ConnectivityDialogFragment"
    }
}
