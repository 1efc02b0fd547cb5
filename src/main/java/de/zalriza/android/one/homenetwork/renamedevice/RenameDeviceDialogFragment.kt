/*
 * Shows a dialog where the user edits a device name and sends a rename to the box. The rename
 * button is enabled only while the name length is within limits fetched from the box.
 * onCreateDialog restores the loading flags and limits, wires the views in setUpViews, then calls
 * loadDeviceInfo, which asks RenameDeviceHelper.getInfo for the limits unless valid ones were
 * restored. Renaming goes through RenameDeviceHelper.renameDeviceByIp. Its callbacks either
 * publish a fragment result or show an error. The loading flags, limits and edited name survive
 * recreation, and a rename that was in flight is started again.
 */
package de.zalriza.android.one.homenetwork.renamedevice

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import databinding.RenameDeviceDialogBinding
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import inappreview.ReviewListener

class RenameDeviceDialogFragment : DialogFragment() {

    private var binding: RenameDeviceDialogBinding? = null
    /**
     * Throws if read before onCreateDialog has inflated the binding.
     */
    private val viewBinding: RenameDeviceDialogBinding
        get() = binding!!
    private lateinit var inputLayout: TextInputLayout
    private lateinit var buttonRename: AvmButton
    private lateinit var progressBar: ProgressBar

    /**
     * Both limits stay null until fetched or restored; validateInput does nothing while they are
     * unknown.
     */
    private var minLength: Int? = null
    private var maxLength: Int? = null
    /**
     * These flags are saved in onSaveInstanceState, so a recreated dialog can show the spinner
     * again or resend the rename.
     */
    private var infoLoading = false
    private var renameLoading = false
    /**
     * Kept in sync with the text field by the TextWatcher and sent as the new name when renaming.
     */
    private var deviceName: String = ""
    private var deviceIp: String = ""

    private val repository: BoxRepository = RepositoryProvider.getBoxStateRepository()
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = RenameDeviceDialogBinding.inflate(layoutInflater)
        val infoIsLoading = savedInstanceState?.getBoolean(IS_INFO_LOADING_KEY, false) ?: false
        val renameDeviceIsLoading = savedInstanceState?.getBoolean(IS_RENAME_DEVICE_LOADING_KEY, false) ?: false
        // Bundle.getInt returns 0 for a missing key, so a restored dialog without saved limits
        // gets 0 and loadDeviceInfo fetches them again.
        minLength = savedInstanceState?.getInt(LENGTH_MIN_KEY)
        maxLength = savedInstanceState?.getInt(LENGTH_MAX_KEY)
        // Must run before loadDeviceInfo, which touches the lateinit views assigned in setUpViews.
        setUpViews(infoIsLoading, renameDeviceIsLoading)
        loadDeviceInfo()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.branolia_rename_device)
            .setView(viewBinding.root)
            .create()
    }

    private fun renameDevice() {
        showLoadingState()
        // Set after the call to showLoadingState; reset by both callbacks so onStop and
        // onSaveInstanceState see the current state.
        renameLoading = true
        RenameDeviceHelper.renameDeviceByIp(
            ip = deviceIp,
            newName = deviceName,
            coroutineScope = lifecycleScope,
            successCallback = ::onRenameSucceeded,
            errorCallback = ::onRenameFailed
        )
    }

    private fun onRenameSucceeded() {
        renameLoading = false
        // Publishes an empty bundle under the request key, so listeners only learn that the rename
        // succeeded.
        setFragmentResult(REQUEST_KEY_RENAME_DEVICE_SUCCESSFUL, bundleOf())
        (activity as? ReviewListener)?.onComplete()
    }

    private fun onRenameFailed(it: Exception) {
        showIdleState()
        renameLoading = false
        inputLayout.error = getString(R.string.branolia_rename_device_error)
    }

    private fun onInfoLoaded(min: Int, max: Int) {
        minLength = min
        maxLength = max
        // Sets the text field's counter to the box's maximum name length.
        inputLayout.counterMaxLength = maxLength!!
        showIdleState()
        infoLoading = false
        // Re-checks the current text now that the limits exist; until this point the button stayed
        // disabled.
        validateInput(deviceName)
    }

    private fun onInfoLoadFailed(exception: Exception) {
        showIdleState()
        infoLoading = false
        inputLayout.error = getString(R.string.branolia_rename_device_error)
        Logger.instance.warn(LOG_TAG, "error while loading info", exception)
    }

    private fun loadDeviceInfo() {
        // limits missing or zero have to be fetched from the box
        if (minLength == null || maxLength == null || minLength == 0 || maxLength == 0) {
            showLoadingState()
            infoLoading = true
            // Reads the box currently held by the store; its label is what getInfo is given to
            // reach that box.
            val box: TelbeVia = telbeViaRepository.getCurrent()!!
            RenameDeviceHelper.getInfo(
                box.label,
                lifecycleScope,
                successCallback = ::onInfoLoaded,
                errorCallback = ::onInfoLoadFailed)
        } else {
            // Restored limits are reused without a network call, and the counter and button state
            // are rebuilt from them.
            inputLayout.counterMaxLength = maxLength!!
            validateInput(deviceName)
        }
    }

    private fun validateInput(newInputText: String) {
        // With no limits yet, the button keeps the disabled state set in setUpViews.
        if (minLength == null && maxLength == null || minLength == 0 && maxLength == 0) return
        val currMin = minLength!!
        val currMax = maxLength!!
        val currSize = newInputText.length
        // Example: with min 1 and max 20, an empty name gives length 0, so the button is disabled
        // and the too-short error shows. 25 characters gives the too-long error. 8 characters
        // enables the button and clears the error.
        buttonRename.isEnabled = currSize in currMin..currMax
        inputLayout.error = when {
            currSize < currMin -> getString(R.string.branolia_rename_device_too_short)
            currSize > currMax -> getString(R.string.branolia_rename_device_too_long)
            else -> null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(IS_INFO_LOADING_KEY, infoLoading)
        outState.putBoolean(IS_RENAME_DEVICE_LOADING_KEY, renameLoading)
        // Writes the edited name into the arguments rather than outState, because setUpViews reads
        // the name from the arguments on recreation.
        arguments?.putString(DEVICE_NAME_KEY, deviceName)
        // Limits are saved only when both are known; otherwise the keys are absent and restore
        // yields 0.
        if (minLength != null && maxLength != null) {
            outState.putInt(LENGTH_MIN_KEY, minLength!!)
            outState.putInt(LENGTH_MAX_KEY, maxLength!!)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        // Drops the loading visuals when the dialog stops while nothing is loading.
        if (!infoLoading && !renameLoading) {
            showIdleState()
        }
        super.onStop()
    }

    //region UI
    private fun setUpViews(restoredInfoLoadingState: Boolean, restoredRenameDeviceLoadingState: Boolean) {
        // On recreation this is the edited name saved in onSaveInstanceState, not the original one
        // from newInstance.
        deviceName = requireArguments().getString(DEVICE_NAME_KEY).toString()
        deviceIp = requireArguments().getString(DEVICE_IP_KEY).toString()
        viewBinding.cancelButton.setOnClickListener(::onCancelClicked)
        buttonRename = viewBinding.buttonRename
        buttonRename.setOnClickListener(::onRenameClicked)
        // Stays disabled until validateInput runs with known limits.
        buttonRename.isEnabled = false
        progressBar = viewBinding.progressBar
        inputLayout = viewBinding.inputLayout
        // Setting the text happens before the watcher is added, so this initial value does not
        // trigger validation.
        inputLayout.editText!!.setText(deviceName)
        inputLayout.editText!!.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                deviceName = s.toString()
                validateInput(deviceName)
            }
        })
        if (restoredInfoLoadingState) {
            showLoadingState()
        } else {
            showIdleState()
        }
        if (restoredRenameDeviceLoadingState) {
            // A rename interrupted by recreation is sent again with the restored name and IP.
            renameDevice()
        }
    }

    private fun onCancelClicked(view: View) {
        // Allows dismissal even after the state has been saved, when a normal dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onRenameClicked(view: View) {
        renameDevice()
    }

    fun closeDialog() {
        showIdleState()
        dismissAllowingStateLoss()
    }

    private fun showIdleState() {
        // The button and the spinner swap visibility; INVISIBLE keeps the layout size steady.
        buttonRename.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    private fun showLoadingState() {
        buttonRename.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }
    //endregion

    companion object {
        private const val LOG_TAG = "RenameDialogFragment"

        private const val IS_INFO_LOADING_KEY = "info_is_loading"
        private const val IS_RENAME_DEVICE_LOADING_KEY = "rename_device_is_loading"
        private const val DEVICE_NAME_KEY = "device_name"
        private const val DEVICE_IP_KEY = "device_ip"
        private const val LENGTH_MIN_KEY = "length_min"
        private const val LENGTH_MAX_KEY = "length_max"
        const val REQUEST_KEY_RENAME_DEVICE_SUCCESSFUL: String = "rename_device_successful"

        /**
         * The name and IP travel in the arguments bundle so they survive recreation; setUpViews
         * reads them back.
         */
        fun newInstance(name: String, ip: String?): RenameDeviceDialogFragment {
            val fragment = RenameDeviceDialogFragment()
            fragment.arguments = bundleOf(
                DEVICE_NAME_KEY to name,
                DEVICE_IP_KEY to ip
            )
            return fragment
        }
    }
}
