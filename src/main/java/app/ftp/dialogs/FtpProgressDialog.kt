/*
 * Shows a progress dialog for a running FTP task. onCreateDialog reads a view model from the
 * arguments, stores it, binds it into an inflated data-binding layout, and builds the dialog from
 * the bound root. saveTo does not persist anything; it asks the controller to stop the task for
 * this dialog.
 */
package app.ftp.dialogs

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.databinding.FtpProgressDialogBinding
import de.zalriza.android.one.nas.fragment.NasFragmentTaskController
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel
import de.zalriza.android.one.nas.viewmodel.FtpProgressDialogViewModel

/**
 * FTP progress dialog
 */
class FtpProgressDialog : ProgressDialogFragment() {

	private fun createProgressDialog(root: View): Dialog {
		val builder = createDialogBuilder(root)!!
		return builder.create()
	}

    override fun saveTo(saver: NasFragmentTaskController) {
        saver.stopTask(this)
    }

	/**
	 * Create the actual dialog
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val args = getArgumentsOrEmpty(savedInstanceState)
		// On API 33 and later, the typed overload yields null unless the stored object is a
		// FtpProgressDialogViewModel; older versions use the untyped, deprecated call.
		val viewModel: FtpBaseDialogViewModel? =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				args.getParcelable(
					"dialog_view_model",
					FtpProgressDialogViewModel::class.java
				)
			} else {
				@Suppress("DEPRECATION")
				args.getParcelable<FtpBaseDialogViewModel>("dialog_view_model")
			}
		// This must come before inflation, because the binding takes its model from this
		// fragment's viewModel property.
		setViewModel(viewModel)
		// The layout is inflated with no parent and no attachment, since its root is passed to the
		// dialog builder instead of a container.
		val binding: FtpProgressDialogBinding = DataBindingUtil.inflate<FtpProgressDialogBinding>(
			LayoutInflater.from(activity), 2131558572, null, false
		).apply {
			setModel(this@FtpProgressDialog.viewModel)
		}
		return createProgressDialog(binding.root)
	}

	companion object {
		/**
		 * Creates a [FtpProgressDialog] for the given view model
		 */
		fun newInstance(viewModel: FtpProgressDialogViewModel): FtpProgressDialog {
			val progressDialog = FtpProgressDialog()
			progressDialog.attachViewModel(viewModel)
			return progressDialog
		}
	}
}
