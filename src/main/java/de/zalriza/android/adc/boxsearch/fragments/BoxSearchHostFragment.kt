/*
 * Hosts the box search screen by inflating a data-bound layout tied to the activity-scoped view
 * model, then observing that model's error, message, IP-input and onboarding events once the view
 * exists. Error scenarios go either to the activity's navigator, which the base class captures in
 * onAttach, or to the parent fragment's navigator. An IP address entered in the input dialog goes
 * to the activity to fetch box info, and the result is passed to the parent as the selected box.
 * The binding exists only between onCreateView and onDestroyView.
 */
package de.zalriza.android.adc.boxsearch.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.material.snackbar.Snackbar
import app.logging.AppLogger
import app.util.applyPaddingInsets
import de.zalriza.android.adc.boxsearch.api.BarVisibility
import de.zalriza.android.adc.boxsearch.api.applyBarStyleWhenStarted
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel2
import de.zalriza.android.adc.boxutils.models.BoxInfo
import res.ColorIds
import res.StringIds
import databinding.BoxSearchHostBinding

class BoxSearchHostFragment(
    insetSetup: BarVisibility = BarVisibility(),
) : BaseBoxSearchFragment(), EvmeTroInputDialogViewActionHandler {

    init {
        insetFlags = insetSetup.toPair()
    }

    private var _binding: BoxSearchHostBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because _binding is null
     * there.
     */
    private val binding
        get() = _binding!!

    /**
     * Scoped to the host activity, so other fragments of the same activity get this same instance.
     */
    private val viewModel: BoxSearchViewModel2 by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BoxSearchHostBinding.inflate(inflater).apply {
            viewModel = this@BoxSearchHostFragment.viewModel
            // Lets LiveData expressions in the layout follow the view's lifecycle rather than the
            // fragment's.
            lifecycleOwner = viewLifecycleOwner
            boxSearchErrorCoordinator.applyPaddingInsets(top = true, bottom = true)
        }
        applyBarStyleWhenStarted(true, false, ColorIds.BACKGROUND)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner, so they are dropped when the view is destroyed and
        // registered again on the next onViewCreated.
        getBoxLoginFragment()
    }

    private fun getBoxLoginFragment() {
        viewModel.run {
            errorScenarioEvent.observe(viewLifecycleOwner, this@BoxSearchHostFragment::handleErrorState)
            messageLiveData.observe(viewLifecycleOwner, this@BoxSearchHostFragment::showMessage)
            ipInputRequested.observe(viewLifecycleOwner) { _: Unit? ->
                EvmeTroInputDialogFragment()
                    .apply {
                        // Makes this fragment, which implements the dialog's action handler
                        // interface, the dialog's target fragment.
                        setTargetFragment(this@BoxSearchHostFragment, 0)
                    }
                    .show(parentFragmentManager, "EvmeTroInputDialog")
            }
            onboardingRequested.observe(viewLifecycleOwner) { _: Unit? ->
                navigator?.showOnboarding()
            }
        }
    }

    private fun handleErrorState(scenario: BoxSearchViewModel2.ErrorScenario?) {
        // NO_WLAN ends the whole search through the activity, and NO_BOX stops the search there.
        // Interrupted or limited connections resume the search through the parent, and NONE is
        // logged and then resumed the same way.
        when (scenario?.screen) {
            BoxSearchViewModel2.ErrorScreen.NO_WLAN -> actionHandler?.finishBoxSearch()
            BoxSearchViewModel2.ErrorScreen.CONNECTION_INTERRUPTED,
            BoxSearchViewModel2.ErrorScreen.CONNECTION_LIMITED -> {
                navigator?.onResumeSearch()
            }

            BoxSearchViewModel2.ErrorScreen.NO_BOX -> {
                actionHandler?.stopSearch()
            }

            BoxSearchViewModel2.ErrorScreen.NONE -> {
                AppLogger.instance.warn("ErrorFragment", "onErrorButtonClicked but error NONE defined")
                navigator?.onResumeSearch()
            }

            null -> TODO()
        }
    }


    /**
     * Used as the Snackbar Retry listener, so it must take a View, which it ignores.
     */
    private fun onRetryClicked(@Suppress("UNUSED_PARAMETER") ignore: View) {
        actionHandler?.startQuadeTix()
    }

    // Called when an IP address was entered in the IP input dialog.
    override fun onIpAddressEntered(ipAddress: String) {
        // onBoxSelected is passed as the callback that receives the fetched box info.
        actionHandler?.fetchBoxInfo(ipAddress, this::onBoxSelected)
    }

    private fun onBoxSelected(boxInfo: BoxInfo) {
        navigator?.onBoxSelected(boxInfo, true)
    }

    private fun showMessage(message: Int?) {
        // A null message id shows nothing.
        message?.let {
            val snackbar = Snackbar.make(binding.boxSearchErrorCoordinator, message, Snackbar.LENGTH_LONG)
            // Only a connection failure gets a Retry action and stays until dismissed. Every other
            // message disappears after LENGTH_LONG.
            if (message == StringIds.CONNECTION_FAILED) {
                snackbar.setAction(StringIds.RETRY, this::onRetryClicked)
                snackbar.duration = Snackbar.LENGTH_INDEFINITE
            }
            snackbar.show()
        }
    }

    companion object
}
