/*
 * Shows two manual setup steps in an alert dialog. newInstance stores the steps in the fragment
 * arguments, which Android keeps when it recreates the fragment. onCreateDialog reads them back
 * and joins them with a blank line.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ManualStepsDialogFragment : DialogFragment() {

    companion object {
        /**
         * The list must hold at least two entries or indexing throws; entries past the second are
         * ignored.
         */
        fun newInstance(manualSteps: List<String>): ManualStepsDialogFragment {
            val bundle = Bundle()
            bundle.putString("step_one", manualSteps[0])
            bundle.putString("step_two", manualSteps[1])

            return ManualStepsDialogFragment().apply { arguments = bundle }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        val stepOne = arguments?.getString("step_one")
        val stepTwo = arguments?.getString("step_two")

        val infoMessage = stepOne + "\n\n" + stepTwo

        builder.setTitle(R.string.title_previously_configured_connection)
        builder.setMessage(infoMessage)
        builder.setPositiveButton(R.string.button_ok, null)

        return builder.create()
    }
}
