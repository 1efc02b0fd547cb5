/*
 * Shows an alert about a failed box login. In onCreate it finds its listener among the parent
 * fragment manager's fragments. Only the dismiss button calls that listener; OK just closes the
 * dialog. Title and message come from the arguments set by newInstance, or otherwise from string
 * resources.
 */
package de.zalriza.android.adc.boxsearch.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import resources.StringIds

class BoxLoginErrorDialog : DialogFragment() {

	interface BoxLoginErrorDialogListener {
		/**
		 * Called when the dismiss button of [BoxLoginErrorDialog] is pressed.
		 */
		fun onErrorDismissed()
	}

	private var listener: BoxLoginErrorDialogListener? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Takes the first fragment in the parent manager that implements the interface; if none
		// does, it throws, so the dialog must be shown through a manager that holds such a
		// fragment.
		val listener =
			parentFragmentManager.fragments.firstOrNull { it is BoxLoginErrorDialogListener } as? BoxLoginErrorDialogListener
				?: throw IllegalStateException("A fragment higher up in the hierarchy must implement #BoxLoginErrorDialogListener!")
		this.listener = listener
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = AlertDialog.Builder(requireContext())
		var title: String? = context?.getString(StringIds.boxLoginErrorTitle)
		var message: String? = context?.getString(StringIds.boxLoginErrorMessage)

		// When arguments exist, their values replace both defaults, even if a key is missing,
		// which leaves that text null.
		if (arguments != null) {
			title = requireArguments().getString(TITLE_ARG)
			message = requireArguments().getString(MESSAGE_ARG)
		}

		builder.setTitle(title)
		builder.setMessage(message)
		// With no click listener, OK only closes the dialog.
		builder.setPositiveButton(android.R.string.ok, null)
		builder.setNegativeButton(StringIds.dismiss) { _, _ ->
			listener?.onErrorDismissed()
		}
		return builder.create()
	}

	companion object {
		private const val TITLE_ARG = "TITLE_ARG"
		private const val MESSAGE_ARG = "MESSAGE_ARG"

		fun newInstance(title: String, message: String): BoxLoginErrorDialog {
			val dialog = BoxLoginErrorDialog()
			dialog.arguments = bundleOf(
				TITLE_ARG to title,
				MESSAGE_ARG to message
			)
			return dialog
		}
	}
}
