/*
 * Supplies a menu action view bound to a VpnViewModel, and turns the model's error and reconnect
 * events, dialog results and activity results into connect or disconnect calls. initViewModel must
 * run before anything touches vpnViewModel, since it is lateinit, so it must precede
 * setLifecycleOwner, onCreateActionView and any result handling. setLifecycleOwner starts
 * observation, and attachFragment stores a fragment provider that error dialogs and activity
 * results need; without it they return silently. Error events either hand a preparation intent to
 * the intent callback or show a VpnDialogFragment, whose results come back through the request
 * keys registered in attachFragment.
 */
package de.zalriza.android.one.vpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ActionProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.databinding.VpnBinding
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.branolia.vpn.api.exceptions.InvalidVpnCredentialsException
import de.zalriza.android.branolia.vpn.api.exceptions.VpnConnectionNotPreparedException
import de.zalriza.android.branolia.vpn.api.exceptions.VpnException
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore

@Suppress("unused")
class VpnActionProvider @JvmOverloads constructor(
    context: Context,
    private val legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
) : ActionProvider(context) {

    private var fragmentProvider: (() -> Fragment)? = null
    /**
     * Reading this before initViewModel throws UninitializedPropertyAccessException.
     */
    lateinit var vpnViewModel: VpnViewModel
    private var lifecycleOwner: LifecycleOwner? = null

    private var intentCallback: ((Intent) -> Unit)? = null
    private var stateChangeCallback: (() -> Unit)? = null

    /**
     * Listener for the cancel request key; it takes no action.
     */
    private fun ignoreConnectionCancel(s: String, b: Bundle) {
    }

    private fun retryConnection(fragment: Fragment, requestKey: String, b: Bundle) {
        vpnViewModel.connect(fragment.requireContext())
    }

    /**
     * Connects with the second argument false only when the result's BUNDLE_KEY_CONSENT is true; a
     * missing key reads as false, so nothing happens.
     */
    private fun onWeakConnectionConsent(fragment: Fragment, requestKey: String, b: Bundle) {
        val useWeakConnection = b.getBoolean("BUNDLE_KEY_CONSENT")
        if (useWeakConnection) {
            vpnViewModel.connect(fragment.requireContext(), false)
        }
    }

    private fun handleVpnException(vpnException: VpnException?) {
        val logger = Logger
        logger.error(TAG, "VpnException: ", vpnException)
        // Logging runs first, so even a null event is recorded; a null event then stops here, as
        // does a missing fragment provider below.
        if (vpnException == null) return
        val fragment: Fragment = fragmentProvider?.invoke() ?: return
        if (vpnException is VpnConnectionNotPreparedException) {
            // Without an intent callback the preparation request is dropped
            intentCallback?.invoke(vpnException.prepareIntent)
            return
        }
        // Invalid credentials re-add the current entry to the store, and the dialog is still
        // shown; every exception type except the unprepared case reaches the dialog.
        if (vpnException is InvalidVpnCredentialsException) {
            logger.warning(TAG, "Invalid VpnCredentials", vpnException)
            telbeViaRepository.getCurrent()?.let {
                telbeViaRepository.add(it)
            }
        }
        VpnDialogFragment.createInstance(VpnDialogFragment.DialogType.fromVpnException(vpnException))
            .show(fragment.parentFragmentManager, "VpnDialogFragment")
    }

    private fun observeViewModel() {
        // Without a lifecycle owner nothing is observed; each call with an owner registers a fresh
        // pair of observers for that owner.
        lifecycleOwner?.let {
            vpnViewModel.exceptionEvents.observe(it, this::handleVpnException)
            vpnViewModel.reconnectEvents.observe(it, this::invokeStateChangeCallback)
        }
    }

    /**
     * The Unit payload is unused; the parameter only fits the observer signature (null when the
     * view model clears the event).
     */
    private fun invokeStateChangeCallback(j: Unit?) {
        stateChangeCallback?.invoke()
    }

    fun setStateChangeCallback(callback: () -> Unit) {
        stateChangeCallback = callback
    }

    fun setIntentCallback(callback: (Intent) -> Unit) {
        intentCallback = callback
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
        observeViewModel()
    }

    @Suppress("unused")
    fun clearFragmentProvider() {
        fragmentProvider = null
    }

    override fun onCreateActionView(): View {
        val layoutInflater = LayoutInflater.from(context)
        val binding = VpnBinding.inflate(layoutInflater)
        binding.setViewModel(vpnViewModel)
        binding.setLifecycleOwner(lifecycleOwner)
        return binding.root
    }

    /**
     * Any result other than RESULT_OK, such as RESULT_CANCELED, disconnects; nothing happens when
     * no fragment provider is attached.
     */
    fun handleActivityResult(resultCode: Int) {
        val fragment = fragmentProvider?.invoke() ?: return
        when (resultCode) {
            Activity.RESULT_OK -> vpnViewModel.connect(fragment.requireContext())
            else -> vpnViewModel.disconnect(fragment.requireContext())
        }
    }

    fun initViewModel(storeOwner: ViewModelStoreOwner) {
        // The factory ignores modelClass and always builds a VpnViewModel on VpnManager, so it
        // only suits the VpnViewModel request below; the provider returns an existing model
        // already held by storeOwner.
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) =
                VpnViewModel(VpnManager) as T
        }

        vpnViewModel = ViewModelProvider(storeOwner, viewModelFactory).get(VpnViewModel::class.java)
    }

    fun attachFragment(fragmentProvider: () -> Fragment) {
        this.fragmentProvider = fragmentProvider

        // The provider is called once here; the listeners live on this fragment's parent fragment
        // manager and are tied to this fragment's lifecycle, while later error and activity-result
        // handling call the provider again.
        val fragment = fragmentProvider()

        fragment.parentFragmentManager
            .setFragmentResultListener(
                "REQUEST_KEY_CONNECTION_CANCEL",
                fragment,
                this::ignoreConnectionCancel
            )

        // The retry and consent lambdas capture this fragment rather than calling the provider
        // again.
        fragment.parentFragmentManager.setFragmentResultListener(
            "REQUEST_KEY_CONNECTION_RETRY",
            fragment
        ) { s: String, b: Bundle -> this.retryConnection(fragment, s, b) }
        fragment.parentFragmentManager.setFragmentResultListener(
            "REQUEST_KEY_WEAK_CONNECTION_CONSENT",
            fragment
        ) { s, b -> this.onWeakConnectionConsent(fragment, s, b) }
    }

    companion object {
        private const val TAG = "VpnActionProvider"
    }
}
