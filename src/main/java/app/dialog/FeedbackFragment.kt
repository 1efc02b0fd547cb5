/*
 * Feedback screen configured entirely from the argument bundle that createInstance builds.
 * onCreateView picks an activity-scoped view model by mode, seeds it with box connectivity and the
 * saved or default text, and binds it. Only then does it start observing the view model, because
 * the observers throw while none is bound. Connectivity states from the view model open the
 * permission, hint and error dialogs, and the send flag drives the menu item. Sending copies
 * arguments and live values into the view model's formState and launches the resulting intent for
 * a result; on return the text is cleared and the screen is left.
 */
package app.dialog

import resources.DialogIds
import resources.DialogMenus
import resources.DialogStrings
import app.dialogs.InfoDialogFragment

import core.IdValidator
import analytics.AnalyticsTracker
import databinding.FeedbackBinding
import form.FeedbackIntentFactory

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.getSystemService
import androidx.lifecycle.ViewModelProvider

import de.zalriza.android.adc.feedback.viewmodel.FeedbackLegacyViewModel
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel
import de.zalriza.android.adc.feedback.viewmodel.FeedbackWithIdViewModel

class FeedbackFragment : FeedbackActionFragment() {

    enum class FeedbackMode { LEGACY, DEFAULT }

    enum class BoxConnectivity { UNKNOWN, REACHABLE, REACHABLE_VIA_HOMENETWORK, NOT_REACHABLE, NOT_SUPPORTED }

    /**
     * Read lazily on first use; requireArguments throws when there is no bundle, and a missing or
     * non-FeedbackMode value also ends in the IllegalStateException.
     */
    private val mode by lazy {
        requireArguments().getSerializable("mode") as? FeedbackMode
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }

    /**
     * getString yields null for a missing key, so a bundle without "fos" throws here on first
     * access.
     */
    private val fritzOS by lazy {
        arguments?.getString("fos") ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }

    private val boxModel by lazy {
        arguments?.getString("boxModel") ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so for the Boolean arguments the throw is
     * reached only when arguments itself is null.
     */
    private val isAuthenticationRequired by lazy {
        arguments?.getBoolean("authenticationRequired") ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }

    private val lastKnownError by lazy {
        arguments?.getString("lastKnownError") ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }

    /**
     * createInstance leaves out "dsliteStatus" when isDsLiteEnabled is null; the lookup then
     * yields false, so null and false reach formState the same way.
     */
    private val isDsLiteEnabled by lazy {
        arguments?.getBoolean("dsliteStatus") ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }

    /**
     * The key is absent when createInstance got an empty message, which gives the same empty
     * string.
     */
    private val defaultMessage by lazy {
        arguments?.getString("defaultMessage") ?: ""
    }

    private var binding: FeedbackBinding? = null
    /**
     * Set from the arguments in onCreateView and later by setBoxConnectivity.
     */
    private lateinit var boxConnectivity: BoxConnectivity

    /**
     * Registered in a field initializer so it exists before the fragment reaches CREATED, as the
     * Activity Result API requires; results go to onActivityResult.
     */
    private var activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onActivityResult(it) }

    private fun observeEvents(viewModel: FeedbackViewModel) {
        viewModel.connectivity.observe(viewLifecycleOwner, { handleEvent(it) })
    }

    /**
     * Each check compares the whole state, so at most one branch runs per emission and other
     * states change nothing here.
     */
    private fun handleEvent(state: FeedbackViewModel.ConnectivityState) {
        if (state == FeedbackViewModel.ConnectivityState.Waiting) {
            // The dialog's OK button later calls requestSupportData when authentication is
            // required, otherwise onPermissionResult(true).
            PermissionDialogFragment.createInstance(isAuthenticationRequired)
                .show(requireActivity().supportFragmentManager, "RequestingUserPermissionDialog")
        }

        if (state == FeedbackViewModel.ConnectivityState.Requesting) {
            NoticeDialogFragment().show(requireActivity().supportFragmentManager, "SupportDataCreationHintDialog")
        }

        if (state == FeedbackViewModel.ConnectivityState.Checking) {
            // Closes the hint opened for Requesting, if it is still showing, before the error
            // dialog takes its place.
            val feedbackSupportDataFragment = requireActivity().supportFragmentManager
                .findFragmentByTag("SupportDataCreationHintDialog")
            if (feedbackSupportDataFragment != null) {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .remove(feedbackSupportDataFragment)
                    .commit()
            }
            InfoDialogFragment().show(requireActivity().supportFragmentManager, "SendSupportDataErrorDialog")
        }

        if (state == FeedbackViewModel.ConnectivityState.NotSupported) {
            binding!!.supportDataSection.visibility = View.GONE
        }
    }

    /**
     * With no app able to handle the intent, launch throws ActivityNotFoundException; the user
     * gets a short toast and the screen stays open.
     */
    private fun launchIntent(intent: Intent) {
        try {
            activityResultLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, DialogStrings.noAppToOpen, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Both view models come from the activity's ViewModelProvider, so repeated calls in the same
     * activity return the same instance; the handler from onAttach is handed in and the mode is
     * tracked on every call.
     */
    private fun createViewModel(): FeedbackViewModel {
        return when (mode) {
            FeedbackMode.LEGACY -> {
                val model = ViewModelProvider(requireActivity()).get(FeedbackLegacyViewModel::class.java)
                model.viewActionHandler = handler!!
                AnalyticsTracker.trackLegacy()
                model
            }
            FeedbackMode.DEFAULT -> {
                val model = ViewModelProvider(requireActivity()).get(FeedbackWithIdViewModel::class.java)
                model.viewActionHandler = handler!!
                AnalyticsTracker.trackDefault()
                model
            }
        }
    }

    private fun isSubmitEnabled(): Boolean {
        // A missing view model or a LiveData value that is still null counts as disabled.
        return binding!!.viewModel?.sendButtonEnabled?.value == true
    }

    private fun isLogViewerHidden(): Boolean {
        return binding!!.feedbackLogViewer.visibility != View.VISIBLE
    }

    private fun hideKeyboard() {
        val imm = requireContext().getSystemService<InputMethodManager>()!!
        // Uses the root view's window token, so the keyboard closes whichever field has focus.
        imm.hideSoftInputFromWindow(requireActivity().window.decorView.rootView.windowToken, 0)
    }

    private fun submitFeedback() {
        // Does nothing while no view model is bound.
        binding!!.viewModel?.let { viewModel ->
            hideKeyboard()
            viewModel.formState.also { formState ->
                formState.busy = viewModel.busy.value == true
                formState.isSupportDataEnabled = viewModel.supportDataEnabled.value == true
                formState.fritzOS = fritzOS
                formState.boxModel = boxModel
                formState.lastKnownError = lastKnownError
                formState.dsLiteEnabled = isDsLiteEnabled
                // The intent is built only after formState holds every field set above.
                launchIntent(FeedbackIntentFactory.buildIntent(requireContext(), formState))
            }
        }


    }

    private fun registerBackHandler() {
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                hideKeyboard()

                // A back press while the log viewer is open only closes it; invalidating the menu
                // lets onPrepareOptionsMenu show the send item again.
                if (binding!!.feedbackLogViewer.visibility == View.VISIBLE) {
                    binding!!.feedbackLogViewer.visibility = View.GONE
                    requireActivity().invalidateOptionsMenu()
                } else if (isEnabled) {
                    // Disabling this callback before forwarding keeps the dispatcher from calling
                    // it again, so the press goes on to the next handler or the default behaviour.
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        })
    }

    // Every view except text fields hides the keyboard when touched
    @SuppressLint("ClickableViewAccessibility")
    private fun installTouchListeners(view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { touchedView, event -> onTouchHideKeyboard(touchedView, event) }
        }
        if (view is ViewGroup) {
            // Recurses into every child so views in nested layouts get the listener too.
            for (i in 0 until (view.childCount)) {
                val innerView: View? = view.getChildAt(i)
                installTouchListeners(innerView!!)
            }
        }
    }

    private fun onTouchHideKeyboard(view: View, event: MotionEvent): Boolean {
        hideKeyboard()
        // Returning false leaves the event unconsumed, so clicks and scrolling still reach the
        // view.
        return false
    }

    private fun onActivityResult(result: ActivityResult) {
        val viewModel = binding!!.viewModel ?: throw IllegalStateException("ViewModel not yet set on binding!")
        // The cleared text also passes through the feedbackText observer, which saves it, before
        // the screen is left.
        viewModel.feedbackText.value = ""
        requireActivity().onBackPressed()
    }

    private fun observeViewModel() {
        val viewModel = binding!!.viewModel ?: throw IllegalStateException("ViewModel not yet set on binding!")
        // Each change of the send flag invalidates the menu so onPrepareOptionsMenu applies it
        // again.
        viewModel.sendButtonEnabled.observe(viewLifecycleOwner, { refreshOptionsMenu(it) })
        viewModel.messageEvent.observe(viewLifecycleOwner, { shareLogs(it) })
        // Saves every text change through the view model, the counterpart of loadFeedbackText in
        // onCreateView.
        viewModel.feedbackText.observe(viewLifecycleOwner, { viewModel.saveFeedbackText(requireContext(), it!!) })
        observeEvents(viewModel)
    }

    private fun shareLogs(message: String) {
        // Skipped when the fragment is detached and context is null.
        context?.let { IdValidator.shareLogs(it, IdValidator.logs()) }
    }

    private fun refreshOptionsMenu(sendButtonEnabled: Boolean) {
        // onPrepareOptionsMenu reads the flag from the view model itself, so a redraw is all that
        // is requested here.
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Before the view exists the value is only stored, and onCreateView then replaces it with the
     * bundled UNKNOWN; after that it is also passed to the view model.
     */
    fun setBoxConnectivity(boxConnectivity: BoxConnectivity) {
        this.boxConnectivity = boxConnectivity
        binding?.viewModel?.onBoxConnectivityChanged(boxConnectivity)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(DialogMenus.feedbackMenu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(DialogStrings.feedbackTitle)
        // Without this the options-menu callbacks below are not called.
        setHasOptionsMenu(true)
        registerBackHandler()

        // createInstance always stores UNKNOWN here.
        boxConnectivity = arguments?.getSerializable("boxConnectivity") as? BoxConnectivity
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")

        binding = FeedbackBinding.inflate(layoutInflater, container, false)
        binding!!.lifecycleOwner = viewLifecycleOwner
        // Connectivity is set before it is requested, and the view model must be on the binding
        // before observeViewModel, which throws otherwise.
        val viewModel = createViewModel()
        viewModel.onBoxConnectivityChanged(boxConnectivity)
        viewModel.requestBoxConnectivity()
        binding!!.viewModel = viewModel

        viewModel.loadFeedbackText(requireContext(), defaultMessage)
        observeViewModel()

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped together with the view so the fragment keeps no reference to the destroyed
        // layout.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both ids are checked independently, and the superclass result is returned in every case.
        if (item.itemId == DialogIds.sendItem) {
            submitFeedback()
        }
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Enabled follows the view model flag and visible follows the log viewer: with the viewer
        // open and the flag true, the item is enabled but hidden.
        menu.findItem(DialogIds.sendItem).apply {
            isEnabled = isSubmitEnabled()
            isVisible = isLogViewerHidden()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers the whole tree, so touching any view other than an EditText hides the keyboard.
        installTouchListeners(view)
    }

    fun requestSupportData() {
        // Called from PermissionDialogFragment; does nothing while no view model is bound, as does
        // onPermissionResult.
        binding?.viewModel?.onViewVisible()
    }

    fun onPermissionResult(granted: Boolean) {
        binding?.viewModel?.onPermissionResult(granted)
    }

    companion object {
        /**
         * A null isDsLiteEnabled and an empty defaultMessage are stored as absent keys, and
         * boxConnectivity always starts as UNKNOWN.
         */
        fun createInstance(
            mode: FeedbackMode,
            fritzOS: String,
            boxModel: String,
            lastKnownError: String = "",
            isDsLiteEnabled: Boolean? = null,
            authenticationRequired: Boolean = false,
            defaultMessage: String = ""
        ): FeedbackFragment {
            return FeedbackFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("mode", mode)
                    putString("fos", fritzOS)
                    putString("boxModel", boxModel)
                    putSerializable("boxConnectivity", BoxConnectivity.UNKNOWN)
                    putString("lastKnownError", lastKnownError)
                    if (isDsLiteEnabled != null) {
                        putBoolean("dsliteStatus", isDsLiteEnabled)
                    }
                    putBoolean("authenticationRequired", authenticationRequired)
                    defaultMessage.takeIf(String::isNotEmpty)?.let { putString("defaultMessage", it) }
                }
            }
        }
    }
}
