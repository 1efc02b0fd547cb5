package app.ftp.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.databinding.NasDialogFragmentBinding
import com.google.android.material.textfield.TextInputLayout
import de.zalriza.android.one.nas.viewmodel.FtpDialogViewModel

/**
 * A dialog asking for a name: the view model's prompt above an input field (nas_dialog_fragment,
 * bound to the view model). Subclasses add the buttons and act on the name.
 */
abstract class BindingDialogFragment<T : FtpDialogViewModel> : TaskDialogFragment<T>() {

    protected var inputLayout: TextInputLayout? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (viewModel == null) {
            viewModel = getArgumentsOrEmpty(savedInstanceState).getParcelable(KEY_VIEW_MODEL)
        }
        val binding: NasDialogFragmentBinding = DataBindingUtil.inflate(
            LayoutInflater.from(requireActivity()), R.layout.nas_dialog_fragment, null, false
        )
        binding.setViewModel(viewModel)
        inputLayout = binding.inputLayout
        return createDialog(createDialogBuilder(binding.root)!!)
    }
}
