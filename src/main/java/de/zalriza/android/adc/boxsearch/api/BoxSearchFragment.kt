/*
 * Hosts the box search flow and swaps one child screen at a time (box list, login, error,
 * onboarding, setup type selection, WiFi already exists) into a single container in response to
 * search, WiFi, QR code and connectivity callbacks. The shared state lives in a BoxSearchViewModel
 * held by the activity and built from the arguments in onCreate: searchState, displayState,
 * foundBoxes and the config flags. Each callback first updates that state and then calls a show
 * helper, which sets displayState at once and posts a child fragment replace through the main
 * looper and the view lifecycle scope. Error details go to a second activity-scoped view model
 * just before the error screen is committed. The companion factories write the arguments that pick
 * the first screen, and most public callbacks throw unless the fragment is added.
 */
package de.zalriza.android.adc.boxsearch.api

import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.MutableCreationExtras
import de.zalriza.android.adc.boxsearch.R
import de.zalriza.android.adc.boxsearch.api.models.BoxSearchConfig
import de.zalriza.android.adc.boxsearch.fragments.BaseBoxSearchFragment
import de.zalriza.android.adc.boxsearch.fragments.BoxListFragment
import de.zalriza.android.adc.boxsearch.fragments.BoxLoginFragment
import de.zalriza.android.adc.boxsearch.fragments.BoxSearchHostFragment
import de.zalriza.android.adc.boxsearch.fragments.LoginDump as LoginState
import de.zalriza.android.adc.boxsearch.fragments.SetUpTypeSelectionFragment
import de.zalriza.android.adc.boxsearch.onboarding.OnboardingNavigationFragment
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel.DisplayState
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel.SearchState
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel2
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel2.ErrorScenario
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.adc.boxutils.models.BoxInfo.ConnectivityType
import de.zalriza.android.avm_qr_code_scanner.AvmQrCodeContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.AppLogger
import app.product.type.ProductType
import app.util.applyMarginInsets
import app.util.SystemBarsHelper
import wifi.WifiAlreadyExistsFragment

/**
 * This fragment handles all [de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel.DisplayState]s and [de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel.SearchState]s.
 */
public class BoxSearchFragment : BaseBoxSearchFragment() {
    /**
     * Set in onCreate from the argument bundle with the activity as store owner, so its state
     * outlives this fragment's view; almost every member reads it, so nothing may run before
     * onCreate.
     */
    private lateinit var boxSearchViewModel: BoxSearchViewModel
    /**
     * Receives the ErrorScenario that the error screen presents; postErrorScenario hands it over
     * ahead of the matching error screen commit.
     */
    private val errorViewModel: BoxSearchViewModel2 by activityViewModels()
    /**
     * Child screens are created once in onCreate and reused for every commit; onDestroy clears the
     * list and error screens, after which commitFragmentIfAny skips them.
     */
    private var boxListFragment: BoxListFragment? = null
    /**
     * createOnboardingFragment replaces this with a new instance whenever the onboarding has to
     * start over; this fragment does not remove the old instance from the fragment manager.
     */
    private var onboardingFragment: OnboardingNavigationFragment? = null
    private var errorFragment: BoxSearchHostFragment? = null
    private var setUpTypeSelectionFragment: SetUpTypeSelectionFragment? = null
    /**
     * Only onBoxesLoaded reads it, to choose between the two error scenarios for an empty restored
     * result.
     */
    private lateinit var wifiManager: WifiManager
    /**
     * Comes from the "use_animation" argument; when false the outgoing child leaves without the
     * slide-out animation.
     */
    private var useAnimation = true

    /**
     * check if the user is connected to a WiFi
     */
    public val isWifiConnected: Boolean
        get() = boxSearchViewModel.discoveryEnabled

    /**
     * Callback for a box found during the search.
     * Add the found [boxInfo] to the list of found boxes and to the box list.
     */
    @Synchronized
    public fun onBoxFound(boxInfo: BoxInfo) {
        val correctThreadErrorMessage = "The fragment is currently not attached, please check the lifecycle handling of your app"
        // Throws IllegalStateException when the fragment is detached.
        check(isAdded) { correctThreadErrorMessage }
        // Results that arrive after the search left SEARCHING are dropped, for example after
        // onBoxSelected, showLimitedNetwork or onSearchDone set it to DONE.
        if (boxSearchViewModel.searchState != SearchState.SEARCHING) return

        // Update the onboarding with the model of the found box
        if (onboardingFragment?.isAdded == true &&
            (boxInfo.connectivity == ConnectivityType.GATEWAY || boxInfo.connectivity == ConnectivityType.NEEDS_SETUP)
        ) {
            // The onboarding is told the model only for gateway or needs-setup boxes, and only
            // while automatic handling is on; showOnboarding turns it on, and selecting a box or
            // finishing auto login turns it off.
            if (boxSearchViewModel.config.handleSearchResultAutomatically) {
                onboardingFragment?.updateBoxModel(boxInfo.modelName, boxInfo.isMeshSetProduct)
            }
        }

        AppLogger.debug("BoxSearchFragment", "onBoxFound(), add Box to list of found Boxes")
        // An equal BoxInfo added again leaves the set unchanged. Outside the onboarding,
        // onSearchDone later replaces this set with the boxes the list holds.
        boxSearchViewModel.foundBoxes.add(boxInfo)

        // Add the box to the list
        boxListFragment?.addBox(boxInfo)
    }

    /**
     * Callback for a box not found anymore during the search.
     */
    @Synchronized
    public fun onBoxLost(boxInfo: BoxInfo) {
        val correctThreadErrorMessage = "The fragment is currently not attached, please check the lifecycle handling of your app"
        check(isAdded) { correctThreadErrorMessage }
        if (boxSearchViewModel.searchState != SearchState.SEARCHING) return
        // Remove the box from the list
        boxListFragment?.removeBox(boxInfo)
    }

    /**
     * Callback when the onboarding animations are finished
     */
    @Synchronized
    public fun onBoxSearchAnimationsComplete() {
        // The onboarding learns that its animations are done before the next step is chosen.
        onboardingFragment?.onSearchAnimationsDone(true)

        var searchDone = false
        if (boxSearchViewModel.searchState == SearchState.DONE) {
            onboardingFragment?.refreshOnboarding()
            searchDone = true
        }

        // With boxes found, auto login is tried whatever the search state. With none found and the
        // search DONE, handleSearchResult gets an empty set and shows the no-box or
        // limited-network error. With none found while still searching, nothing happens here and
        // onSearchDone decides later.
        if (boxSearchViewModel.foundBoxes.isNotEmpty()) {
            AppLogger.debug("BoxSearchFragment", "onBoxSearchAnimationsComplete() -> tryAutoLogin()")
            tryAutoLogin()
        } else if (searchDone) {
            AppLogger.debug("BoxSearchFragment", "onBoxSearchAnimationsComplete() -> handleSearchResult()")
            handleSearchResult(boxSearchViewModel.foundBoxes)
        }
    }

    /**
     * Reset [OnboardingNavigationFragment] to recreate a new fresh transition
     */
    @Synchronized
    public fun resetOnboarding() {
        // onAutoLoginFinished already shows the list, which builds a new onboarding; a non-null
        // onboarding is then replaced once more.
        onAutoLoginFinished()
        if (onboardingFragment != null) {
            createOnboardingFragment()
        }
    }

    /**
     * Marks the search DONE before routing, so later onBoxFound and onBoxLost calls are ignored.
     * Turning off automatic handling keeps handleSearchResult from selecting a box again.
     */
    public fun onBoxSelected(boxInfo: BoxInfo, byUser: Boolean = false) {
        AppLogger.debug("BoxSearchFragment", "onBoxSelected() byUser = $byUser")

        boxSearchViewModel.config.handleSearchResultAutomatically = false
        // Finish the search if it is still running
        if (boxSearchViewModel.searchState != SearchState.DONE) {
            boxSearchViewModel.searchState = SearchState.DONE
            boxListFragment?.onSearchFinished(byUser)
        }

        when (boxInfo.connectivity) {
            ConnectivityType.NEEDS_SETUP -> {
                AppLogger.debug("BoxSearchFragment", "onBoxSelected: NEEDS_SETUP, isPelriRioSupportedByBox==${boxInfo.isPelriRioSupportedByBox}, isPelriRioSupportedByApp==${boxSearchViewModel.config.isPelriRioSupportedByApp}")
                // The in-app setup runs only when both the box and the app support it. Otherwise
                // the list returns and the action handler opens the box's IP and the login screen.
                if (boxInfo.isPelriRioSupportedByBox && boxSearchViewModel.config.isPelriRioSupportedByApp) {
                    boxSearchViewModel.displayState = DisplayState.INITIAL_BOX_SETUP
                    boxSearchViewModel.config.boxSearchContext = BoxSearchConfig.BoxSearchContext.INITIAL_BOX_SETUP
                    // The "BoxLoginFragment" tag is what getBoxLoginFragment looks up.
                    commitFragmentIfAny(BoxLoginFragment.newInstance(boxSearchViewModel.config, boxInfo, BarVisibility.fromPair(insetFlags)), "BoxLoginFragment")
                } else {
                    showBoxList()
                    actionHandler?.openUrl(boxInfo.ip)
                    actionHandler?.showLoginScreen()
                }
            }

            else -> {
                // Every connectivity type other than NEEDS_SETUP, GATEWAY included, goes to the
                // regular login.
                boxSearchViewModel.displayState = DisplayState.LOGIN
                commitFragmentIfAny(BoxLoginFragment.newInstance(boxSearchViewModel.config, boxInfo, BarVisibility.fromPair(insetFlags)), "BoxLoginFragment")
            }
        }
    }

    public fun getBoxLoginFragment(): LoginState? {
        // Gives null when no child carries the tag. Commits are posted, so right after
        // onBoxSelected the login fragment may not be found yet.
        return (childFragmentManager.findFragmentByTag("BoxLoginFragment") as BoxLoginFragment?)?.createUiState()
    }

    /**
     * Handle device back press. Check if [BoxListFragment] or [BoxLoginFragment] is visible and return to list
     *
     * @return `true` if the back press was handled, `false` otherwise
     */
    @Synchronized
    public fun handleBackPress(): Boolean {
        // LOGIN and INITIAL_BOX_SETUP return to the list and refill it. The three error states
        // only show the list. Any other state returns false, leaving the back press to the caller.
        when (boxSearchViewModel.displayState) {
            DisplayState.LOGIN -> {
                // Check state again because Subclass can return to list
                if (boxSearchViewModel.displayState == DisplayState.LOGIN) {
                    actionHandler?.goBack()
                }
                showBoxList()
                // The second argument tells the list whether the search has already finished.
                boxListFragment?.onSearchResults(boxSearchViewModel.foundBoxes, boxSearchViewModel.searchState == SearchState.DONE)

            }
            DisplayState.ERROR_NO_WIFI,
            DisplayState.ERROR_NO_CONNECTION,
            DisplayState.ERROR_LIMITED_NETWORK -> showBoxList()

            DisplayState.INITIAL_BOX_SETUP -> {
                showBoxList()
                boxListFragment?.onSearchResults(boxSearchViewModel.foundBoxes, boxSearchViewModel.searchState == SearchState.DONE)

            }
            else -> return false
        }
        return true
    }

    /**
     * Chooses the screen for a result set. With 0 boxes the screen is limited network when
     * setupInProgress is set, otherwise NO_BOX_FOUND. With exactly 1 box that is a gateway or
     * needs setup, and automatic handling on, that box is selected. Any other case, for example 2
     * boxes, shows the list.
     */
    private fun handleSearchResult(foundBoxes: Set<BoxInfo>) {
        AppLogger.debug("BoxSearchFragment", "handleSearchResult(), number of boxes found = ${foundBoxes.size}")
        when (foundBoxes.size) {
            0 -> if (boxSearchViewModel.setupInProgress)
                showLimitedNetwork() else showNoBoxFound(ErrorScenario.NO_BOX_FOUND)
            1 -> {
                val boxInfo = foundBoxes.first()
                when (boxInfo.connectivity) {
                    ConnectivityType.GATEWAY, ConnectivityType.NEEDS_SETUP ->
                        if (boxSearchViewModel.config.handleSearchResultAutomatically) {
                            onBoxSelected(boxInfo)
                            return
                        } else showBoxList()
                    else -> showBoxList()
                }
            }
            else -> showBoxList()
        }
    }

    private fun isSetupTypeSelection(): Boolean {
        // Used by showConnectionLost so the connection error does not cover the setup type
        // selection.
        return boxSearchViewModel.displayState == DisplayState.SETUP_TYPE_SELECTION
    }

    private fun isInitialSetupOnboarding(): Boolean {
        // True in the onboarding state while the onboarding reports that it is waiting for WiFi.
        // It needs a non-null onboardingFragment, or the !! throws.
        return boxSearchViewModel.displayState == DisplayState.INITIAL_SETUP_ONBOARDING &&
                !onboardingFragment!!.isNotWaitingForWifi()
    }

    private fun showBoxList() {
        // displayState changes at once while the commit is posted. createOnboardingFragment then
        // resets the view model and builds a new onboarding, so each return to the list starts the
        // onboarding from the beginning.
        boxSearchViewModel.displayState = DisplayState.LIST
        commitFragmentIfAny(boxListFragment, "BoxListFragment")
        createOnboardingFragment()
    }

    /**
     * Reached from onCreate when the arguments say the search is DONE.
     */
    private fun onBoxesLoaded(foundBoxes: Set<BoxInfo>) {
        if (foundBoxes.isEmpty()) {
            // An empty result shows NO_BOX_FOUND_AFTER_ONBOARDING when WiFi is on. With WiFi off
            // it shows the no-WiFi error.
            if (wifiManager.isWifiEnabled) {
                showNoBoxFound(ErrorScenario.NO_BOX_FOUND_AFTER_ONBOARDING)
            } else {
                postErrorScenario(ErrorScenario.WIFI_DISABLED_AFTER_ONBOARDING)
                showErrorFragment(DisplayState.ERROR_NO_WIFI)
            }
        } else {
            showBoxList()
            // The list is filled as finished. handleSearchResult may then open a single gateway or
            // needs-setup box directly.
            boxListFragment?.onSearchResults(foundBoxes, true)
            handleSearchResult(boxSearchViewModel.foundBoxes)
        }
    }

    /**
     * Reached from onCreate while searching. The list gets the restored boxes with finished set to
     * false, so it keeps loading.
     */
    private fun onInitialBoxesRestored(foundBoxes: Set<BoxInfo>) {
        if (foundBoxes.isNotEmpty()) {
            boxListFragment?.onSearchResults(foundBoxes, false)
        }
        showBoxList()
    }

    /**
     * Show the no box found error for the given [errorScenario]
     */
    private fun showNoBoxFound(errorScenario: ErrorScenario) {
        // runOnUiThread runs the update at once on the main thread or queues it otherwise. Either
        // way it comes ahead of the posted commit, so the error screen starts with its scenario
        // set.
        postErrorScenario(errorScenario)
        showErrorFragment(DisplayState.NO_BOX_FOUND)
    }

    private fun showConnectionLost() {
        // The scenario is always posted. The screen only changes outside the setup type selection
        // and outside an onboarding that is waiting for WiFi.
        postErrorScenario(ErrorScenario.CONNECTION_LOST_DURING_LOGIN)
        if (!isSetupTypeSelection() && !isInitialSetupOnboarding()) {
            showErrorFragment(DisplayState.ERROR_NO_CONNECTION)
        }
    }

    private fun showWifiLost() {
        // A drop during an active search is reported differently from WiFi being off while idle or
        // after the search.
        if (boxSearchViewModel.searchState == SearchState.SEARCHING) {
            postErrorScenario(ErrorScenario.WIFI_LOST_DURING_SEARCH)
        } else {
            postErrorScenario(ErrorScenario.WIFI_DISABLED)
        }
        showErrorFragment(DisplayState.ERROR_NO_WIFI)
    }

    public fun showLimitedNetwork() {
        // Marking the search DONE makes later found or lost callbacks no-ops.
        boxSearchViewModel.searchState = SearchState.DONE
        postErrorScenario(ErrorScenario.CONNECTION_LIMITED)
        showErrorFragment(DisplayState.ERROR_LIMITED_NETWORK)
    }

    /**
     * Redirect to the box list when the automatic login of the onboarding failed.
     */
    @Synchronized
    public fun onOnboardingAutoLoginFailed() {
        AppLogger.debug("BoxSearchFragment", "onboardingAutoLoginFailed")
        onAutoLoginFinished()
    }

    private fun onAutoLoginFinished() {
        // With automatic handling off, no later result opens a box on its own.
        boxSearchViewModel.config.handleSearchResultAutomatically = false
        showBoxList()
    }

    /**
     * Show the box list again and fill it with the found boxes if it is empty
     */
    @Suppress("unused")
    public fun refreshBoxList() {
        showBoxList()
        // Only if the list is empty
        if (boxListFragment?.isBoxListEmpty == true) {
            // Refilled as unfinished, and only when the list is empty, so boxes already displayed
            // are not added twice.
            boxListFragment?.onSearchResults(boxSearchViewModel.foundBoxes, false)
        }
    }

    private fun tryAutoLogin() {
        if (boxSearchViewModel.foundBoxes.isNotEmpty()) {
            // Only the first element in the set's iteration order is considered, and only a
            // gateway or needs-setup box with automatic handling on and an onboarding present.
            val boxInfo = boxSearchViewModel.foundBoxes.first()
            // Automatically start setup / connection
            if (boxInfo.connectivity == ConnectivityType.GATEWAY ||
                boxInfo.connectivity == ConnectivityType.NEEDS_SETUP
            ) {
                if (boxSearchViewModel.config.handleSearchResultAutomatically) {
                    onboardingFragment?.let {
                        // Null when no QR code was scanned or it carried no such password.
                        val password = boxSearchViewModel.qrScanner?.telbeViaPassword
                        it.performAutoLogin(
                            boxInfo,
                            password,
                            boxSearchViewModel.config.isPelriRioSupportedByApp,
                            ProductType.fromModelName(boxInfo.modelName)
                        ) {
                            // If autologin fails or no autologin happens, then check if we have to display list
                            if (boxSearchViewModel.searchState == SearchState.DONE) {
                                AppLogger.debug("BoxSearchFragment", "Auto login not possible with Null or Empty -> handleSearchResult()")
                                // The callback runs when auto login fails or does not happen. It
                                // falls back to the normal result handling only if the search is
                                // already DONE; otherwise onSearchDone handles it.
                                handleSearchResult(boxSearchViewModel.foundBoxes)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Notify that the UI was initialized
     */
    public fun notifyListenerReady() {
        // Also reached from onResumeSearch and from onConnectionChanged on reconnect, so the
        // search may be started several times.
        actionHandler?.startBoxSearch()
    }

    /**
     * Leave the onboarding: return to the box list, show the setup type selection or finish the activity
     */
    public fun onOnboardingClosed() {
        // Checked in this order: back to the list if the onboarding asks for it, then the setup
        // type selection if the config enables it, else the activity finishes.
        if (onboardingFragment?.shouldReturnToBoxList() == true) {
            showBoxList()
            return
        }
        if (boxSearchViewModel.config.showSetUpTypeSelection) {
            showSetupTypeSelection()
            return
        }
        requireActivity().finish()
    }

    /**
     * Show the [OnboardingNavigationFragment]
     */
    public fun showOnboarding() {
        // Read before displayState is overwritten, so keyboard insets are on only when the
        // onboarding is opened from the list.
        onboardingFragment?.isKeyboardInsetsEnabled =
            boxSearchViewModel.displayState == DisplayState.LIST
        boxSearchViewModel.displayState = DisplayState.INITIAL_SETUP_ONBOARDING
        // Turned on so the first gateway or needs-setup box found during the onboarding triggers
        // auto login.
        boxSearchViewModel.config.handleSearchResultAutomatically = true
        commitFragmentIfAny(onboardingFragment, "OnboardingNavigationFragment")
    }

    private fun commitFragmentIfAny(fragment: Fragment?, fragmentClassName: String?) {
        // A cleared or never-created child is skipped without error.
        if (fragment == null) return
        // Posting to the main looper lets callers on any thread use it. The displayState set
        // before the call is visible at once, while the screen changes later.
        Handler(Looper.getMainLooper()).post {
            commitFragment(fragment, fragmentClassName)
        }
    }

    private fun showErrorFragment(displayState: DisplayState) {
        boxSearchViewModel.displayState = displayState
        commitFragmentIfAny(errorFragment, "ErrorFragment")
    }

    private fun showSetupTypeSelection() {
        boxSearchViewModel.displayState = DisplayState.SETUP_TYPE_SELECTION
        commitFragmentIfAny(setUpTypeSelectionFragment, "SetUpTypeSelectionFragment")
    }

    private fun showWifiAlreadyExists(wifiSsid: String?) {
        boxSearchViewModel.displayState = DisplayState.WIFI_ALREADY_EXISTS
        commitFragmentIfAny(WifiAlreadyExistsFragment.newInstance(wifiSsid), "WifiAlreadyExistsFragment")
    }

    private fun postErrorScenario(errorScenario: ErrorScenario) {
        activity?.runOnUiThread {
            errorViewModel.showError(errorScenario)
        }
    }

    private fun commitFragment(fragment: Fragment, tag: String?) {
        // sometimes the view lifecycle owner is not available, e.g. while the fragment is being destroyed
        val scope = try {
            // viewLifecycleOwner throws when no view exists. The scope is then null and the
            // transaction is dropped.
            viewLifecycleOwner.lifecycleScope
        } catch (e: IllegalStateException) {
            null
        }
        // Work launched in this scope is cancelled when the view is destroyed, so a pending commit
        // never reaches a dead view.
        scope?.launch(Dispatchers.Main) {
            // The incoming child has no animation and the outgoing one slides out unless
            // animations are off. replace keeps exactly one child in the container under the given
            // tag.
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.no_animation, if (useAnimation) R.anim.slide_out else R.anim.no_animation)
                .replace(R.id.fragment_container, fragment, tag)
                .commit()
        }
    }

    @Synchronized
    public fun restartSearch() {
        val correctThreadErrorMessage = "The fragment is currently not attached, please check the lifecycle handling of your app"
        // Throws IllegalStateException when detached.
        check(isAdded) { correctThreadErrorMessage }
        boxSearchViewModel.apply {
            // Clearing the set and going back to SEARCHING lets onBoxFound add boxes again. The
            // list is not shown over the onboarding or the WiFi-already-exists screen.
            foundBoxes.clear()
            searchState = SearchState.SEARCHING
            if (displayState != DisplayState.INITIAL_SETUP_ONBOARDING && displayState != DisplayState.WIFI_ALREADY_EXISTS) {
                showBoxList()
            }

        }
        // Runs even when the list is not the visible screen.
        boxListFragment?.startLoading()
    }

    /**
     * Show the system bars and command [OnboardingNavigationFragment] to restart if it is added
     */
    @Synchronized
    public fun hideKeyboard() {
        // Shows the system bars, then asks the onboarding to restart if it is added.
        SystemBarsHelper.showSystemBars(requireView())
        onboardingFragment?.restartOnboardingIfAdded()
    }

    public fun showWifiAlreadyExistsError() {
        SystemBarsHelper.showSystemBars(requireView())
        // Uses the SSID of the last scanned QR code, or null if none was stored.
        showWifiAlreadyExists(boxSearchViewModel.qrScanner?.ssid)
    }

    /**
     * Store the scanned QR code and ask the action handler to connect to the WiFi it contains.
     */
    @Synchronized
    public fun onQrCodeResult(qrCodeContent: AvmQrCodeContent) {
        // Stored first, because tryAutoLogin and showWifiAlreadyExistsError read it later.
        boxSearchViewModel.qrScanner = qrCodeContent

        onboardingFragment?.refreshBoxSearch()
        // Without both SSID and password the code is only stored and the onboarding refreshed; no
        // WiFi connection is requested.
        if (qrCodeContent.ssid != null && qrCodeContent.password != null) {
            val ssid = qrCodeContent.ssid!!
            val password = qrCodeContent.password!!
            AppLogger.debug("BoxSearchFragment", "onQrCodeResult -> viewActionHandler?.suggestWifi")
            // On API 29 and lower the navigator hides the keyboard before the connection request.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                navigator?.hideKeyboard()
            }
            // The system bars stay hidden until hideKeyboard, showWifiAlreadyExistsError or
            // onWifiSuggestionFailed shows them again.
            SystemBarsHelper.hideSystemBars(requireView())
            actionHandler?.connectWifi(ssid, password)
        }
    }

    @Synchronized
    public fun onWifiSuggestionFailed() {
        AppLogger.debug("BoxSearchFragment", "onWifiSuggestionFailed")
        // With automatic handling off, the NO_BOX_FOUND error is shown and, if one exists, a new
        // onboarding is built.
        boxSearchViewModel.config.handleSearchResultAutomatically = false
        showNoBoxFound(ErrorScenario.NO_BOX_FOUND)
        SystemBarsHelper.showSystemBars(requireView())
        if (onboardingFragment != null) {
            createOnboardingFragment()
        }
    }

    @Synchronized
    public fun onWifiSuggestionTimeout() {
        AppLogger.debug("BoxSearchFragment", "onWifiSuggestionTimeout - isWifiConnected ${boxSearchViewModel.discoveryEnabled} - displayState ${boxSearchViewModel.displayState}")
        // Acts only while discovery is off. The boxes the list holds become the result, and
        // handleSearchResult picks the screen.
        if (!boxSearchViewModel.discoveryEnabled) {
            boxSearchViewModel.config.handleSearchResultAutomatically = false
            boxListFragment?.let {
                boxSearchViewModel.foundBoxes = it.getBoxes().toMutableSet()
                AppLogger.debug("BoxSearchFragment", "onWifiSuggestionTimeout(), foundBoxes = boxListFragment.getDisplayedBoxes()")
                handleSearchResult(boxSearchViewModel.foundBoxes)
            }
            if (onboardingFragment != null) {
                createOnboardingFragment()
            }
        }
    }

    private fun createOnboardingFragment() {
        // The view model is reset before the new instance is built, so that instance starts from
        // the connect-to-WiFi step.
        boxSearchViewModel.resetToConnectToWifi()
        onboardingFragment = null
        onboardingFragment = OnboardingNavigationFragment.create(boxSearchViewModel, BarVisibility.fromPair(insetFlags))
    }

    private fun createViewModel(bundle: Bundle): BoxSearchViewModel {
        val context = requireActivity()
        // A missing config throws IllegalArgumentException.
        val config = bundle.getParcelable<BoxSearchConfig>("config")
            ?: throw IllegalArgumentException("Can not initialize without BUNDLE_KEY_CONFIG")
        // A missing state key yields null, and the cast to a non-null type throws. All four
        // companion factories set both keys.
        val searchState =
            bundle.getSerializable("searchState") as SearchState
        val displayState =
            bundle.getSerializable("displayState") as DisplayState
        // Keep an empty set if the stored array can not be read as boxes
        val loadedBoxes: Set<BoxInfo> =
            if (bundle.containsKey("initially_loaded_boxes")) try {
                // Entries that are not BoxInfo are dropped, so a mixed array keeps only its boxes.
                bundle.getParcelableArray("initially_loaded_boxes")?.filterIsInstance<BoxInfo>()?.toMutableSet()
                    ?: mutableSetOf()
            } catch (e: ClassCastException) {
                mutableSetOf()
            } else mutableSetOf()
        // With the activity as owner, an existing BoxSearchViewModel is returned as it is, and
        // these extras only apply when the factory creates a new one.
        return ViewModelProvider.create(
            context,
            BoxSearchViewModel.viewModelFactory,
            MutableCreationExtras().apply {
                set(BoxSearchViewModel.configKey, config)
                set(BoxSearchViewModel.searchStateKey, searchState)
                set(BoxSearchViewModel.displayStateKey, displayState)
                set(BoxSearchViewModel.foundBoxesKey, loadedBoxes)
            }
        )[BoxSearchViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required; fragments built without them throw IllegalArgumentException.
        val bundle = arguments
            ?: throw IllegalArgumentException("Can not initialize without bundle")
        this.boxSearchViewModel = this.createViewModel(bundle)
        this.useAnimation = bundle.getBoolean("use_animation", true)

        // Read before the child screens are built, because each child gets its BarVisibility from
        // these flags.
        this.insetFlags = readInsetFlags(bundle)
        val insets = BarVisibility.fromPair(insetFlags)
        this.boxListFragment = BoxListFragment.newInstance(
            boxSearchViewModel.config,
            insets
        )
        this.errorFragment = BoxSearchHostFragment(insets)
        this.onboardingFragment = OnboardingNavigationFragment.create(
            boxSearchViewModel,
            insets
        )
        this.setUpTypeSelectionFragment = SetUpTypeSelectionFragment(insets)
        // The !! throws if the WiFi system service is unavailable.
        this.wifiManager = ContextCompat.getSystemService(requireContext(), WifiManager::class.java)!!
        // The display state is checked before the search state. Trace: createSetupTypeSelection
        // and createOnboarding go by displayState. createSearching gives EMPTY and SEARCHING,
        // which restores the list. createWithFoundBoxes gives EMPTY and DONE, which runs
        // onBoxesLoaded.
        if (boxSearchViewModel.displayState == DisplayState.SETUP_TYPE_SELECTION) {
            showSetupTypeSelection()
        } else if (boxSearchViewModel.displayState == DisplayState.INITIAL_SETUP_ONBOARDING) {
            showOnboarding()
        } else if (boxSearchViewModel.searchState == SearchState.SEARCHING) {
            onInitialBoxesRestored(boxSearchViewModel.foundBoxes)
        } else if (boxSearchViewModel.searchState == SearchState.DONE) {
            onBoxesLoaded(boxSearchViewModel.foundBoxes)
        } else {
            // Reached for IDLE with any other display state. No child is committed here; only the
            // bar style is applied.
            applyBarStyleWhenStarted(true, false, R.color.box_search_background)
        }

        resources.getBoolean(R.bool.is_tablet)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_box_search, container, false)
        val fragmentContainer = rootView.findViewById<FrameLayout>(R.id.fragment_container)
        // The top margin inset is applied only when the base class enables the top inset.
        if (fragmentContainer != null && isTopInsetEnabled) {
            fragmentContainer.applyMarginInsets(top = true)
        }
        return rootView
    }

    override fun onDestroy() {
        // Later commits of the list or error screen are skipped; the onboarding and setup type
        // selection screens are kept.
        errorFragment = null
        boxListFragment = null

        super.onDestroy()

        resources.getBoolean(R.bool.is_tablet)
    }

    @Synchronized
    public fun onSearchDone() {
        val correctThreadErrorMessage = "The fragment is currently not attached, please check the lifecycle handling of your app"
        // Throws IllegalStateException when detached.
        check(isAdded) { correctThreadErrorMessage }
        // The guard makes this run once per search; restartSearch re-arms it.
        if (boxSearchViewModel.searchState != SearchState.SEARCHING) return
        boxSearchViewModel.searchState = SearchState.DONE

        boxListFragment?.let { boxList ->
            if (onboardingFragment != null && !onboardingFragment!!.isAutoLoginInProgress && onboardingFragment!!.isInsetsApplied) {
                AppLogger.debug("BoxSearchFragment", "onSearchDone() isAutoLoginRunning ${onboardingFragment?.isAutoLoginInProgress} - areOnboardingAnimationsDone ${onboardingFragment?.isInsetsApplied}")

                if (boxSearchViewModel.displayState != DisplayState.INITIAL_SETUP_ONBOARDING) {
                    // Outside the onboarding, the list's boxes become the result, so boxes dropped
                    // through onBoxLost are no longer counted.
                    boxSearchViewModel.foundBoxes = boxList.getBoxes().toMutableSet()
                    AppLogger.debug("BoxSearchFragment", "onSearchDone(), foundBoxes = boxListFragment.getDisplayedBoxes()")
                }
                handleSearchResult(boxSearchViewModel.foundBoxes)

            }
            // Stop the loading animation of the box list
            boxList.onSearchFinished()
        }
    }

    public fun onResumeSearch() {
        // The search is requested before the initial screen is shown.
        notifyListenerReady()
        showInitialScreen()
    }

    @Synchronized
    public fun onGuestAccessChanged(isGuestAccess: Boolean) {
        // The check runs before the attachment check, so an unchanged value returns quietly even
        // when detached. setupInProgress holds the guest access flag.
        if (boxSearchViewModel.setupInProgress == isGuestAccess) return
        val correctThreadErrorMessage = "The fragment is currently not attached, please check the lifecycle handling of your app"
        check(isAdded) { correctThreadErrorMessage }
        AppLogger.debug("BoxSearchFragment", "onIsGuestAccessChanged(isGuestAccess : $isGuestAccess)")
        boxSearchViewModel.setupInProgress = isGuestAccess


        // Only swaps between the two empty-result errors when one of them is on screen:
        // NO_BOX_FOUND becomes limited network with guest access, and the reverse without it.
        if (isGuestAccess) {
            if (boxSearchViewModel.displayState == DisplayState.NO_BOX_FOUND) {
                showLimitedNetwork()
            }
        } else {
            if (boxSearchViewModel.displayState == DisplayState.ERROR_LIMITED_NETWORK) {
                showNoBoxFound(ErrorScenario.NO_BOX_FOUND)
            }
        }
    }

    @Synchronized
    public fun onWifiStateChanged(isEnabled: Boolean) {
        val correctThreadErrorMessage = "The fragment is currently not attached, please check the lifecycle handling of your app"
        // Throws IllegalStateException when detached.
        check(isAdded) { correctThreadErrorMessage }

        if (!isEnabled) {
            when (boxSearchViewModel.displayState) {
                // Only the list and login screens switch to the no-WiFi error; the state is still
                // set to ERROR_NO_WIFI afterwards in every case.
                DisplayState.LIST, DisplayState.LOGIN -> showWifiLost()
                else -> {}
            }
            boxSearchViewModel.displayState = DisplayState.ERROR_NO_WIFI
        } else {
            when (boxSearchViewModel.displayState) {
                // Trace: WiFi turns on while NO_BOX_FOUND shows. onConnectionChanged(false) then
                // disables discovery and shows ERROR_NO_CONNECTION, unless the setup type
                // selection or a waiting onboarding is active.
                DisplayState.ERROR_NO_WIFI,
                DisplayState.ERROR_NO_CONNECTION,
                DisplayState.NO_BOX_FOUND -> onConnectionChanged(false)
                else -> {}
            }
        }
    }

    @Synchronized
    public fun onConnectionChanged(isConnected: Boolean) {
        val correctThreadErrorMessage = "The fragment is currently not attached, please check the lifecycle handling of your app"
        // Throws IllegalStateException when detached.
        check(isAdded) { correctThreadErrorMessage }

        boxSearchViewModel.discoveryEnabled = isConnected
        // A connection in the WIFI_ALREADY_EXISTS state starts no search. It falls through to the
        // else branch, where that state is ignored.
        if (isConnected && boxSearchViewModel.displayState != DisplayState.WIFI_ALREADY_EXISTS) {
            notifyListenerReady()
        } else {
            when (boxSearchViewModel.displayState) {
                DisplayState.EMPTY,
                DisplayState.INITIAL_SETUP_ONBOARDING,
                DisplayState.WIFI_ALREADY_EXISTS -> {}
                else -> showConnectionLost()
            }
        }
    }

    private fun showInitialScreen() {
        // From the WiFi-already-exists screen, a working connection leads into the onboarding with
        // the system bars shown; without it the list appears.
        if (boxSearchViewModel.displayState == DisplayState.WIFI_ALREADY_EXISTS) {
            if (isWifiConnected) {
                showOnboarding()
                hideKeyboard()
            } else {
                showBoxList()
            }
        } else {
            showBoxList()
        }
    }

    /**
     * Four factories write the arguments that onCreate reads. Each sets searchState, displayState,
     * config, the inset bitmask and the animation flag.
     */
    public companion object {
        /**
         * Create an instance of this fragment while the search is still running.
         *
         * @param foundBoxes boxes that were already found, they are shown in the list.
         */
        public fun createSearching(
            config: BoxSearchConfig,
            foundBoxes: Set<BoxInfo> = emptySet(),
            insetSetup: BarVisibility = BarVisibility(),
            useSlideAnimation: Boolean = true
        ): BoxSearchFragment {
            val fragment = BoxSearchFragment()
            val args = Bundle()

            // Sets showProgress on the given config object before it is stored in the arguments.
            config.showProgress = true
            args.putInt("requested_inset_setup", insetSetup.toBitmask())
            args.putBoolean("use_animation", useSlideAnimation)
            // EMPTY with SEARCHING makes onCreate restore the list as still loading.
            args.putSerializable("searchState", SearchState.SEARCHING)
            args.putSerializable("displayState", DisplayState.EMPTY)
            args.putParcelable("config", config)
            if (foundBoxes.isNotEmpty()) {
                // The key is written only for a non-empty set; createViewModel treats a missing
                // key as no boxes.
                args.putParcelableArray("initially_loaded_boxes", foundBoxes.toTypedArray<BoxInfo>())
            }
            fragment.setArguments(args)
            return fragment
        }

        public fun createWithFoundBoxes(
            config: BoxSearchConfig,
            foundBoxes: Set<BoxInfo>,
            insetSetup: BarVisibility = BarVisibility(),
            useSlideAnimation: Boolean = true
        ): BoxSearchFragment {
            val fragment = BoxSearchFragment()
            val args = Bundle()
            args.putInt("requested_inset_setup", insetSetup.toBitmask())
            args.putBoolean("use_animation", useSlideAnimation)
            // EMPTY with DONE makes onCreate run onBoxesLoaded, which shows the list, an error or
            // a selected box.
            args.putSerializable("searchState", SearchState.DONE)
            args.putSerializable("displayState", DisplayState.EMPTY)
            args.putParcelable("config", config)
            if (foundBoxes.isNotEmpty()) {
                args.putParcelableArray("initially_loaded_boxes", foundBoxes.toTypedArray<BoxInfo>())
            }
            fragment.setArguments(args)
            return fragment
        }

        public fun createSetupTypeSelection(
            config: BoxSearchConfig,
            insetSetup: BarVisibility = BarVisibility(),
            useSlideAnimation: Boolean = true
        ): BoxSearchFragment {
            val fragment = BoxSearchFragment()
            // IDLE with no boxes key: onCreate goes by displayState, here straight to the setup
            // type selection.
            val args = bundleOf(
                "searchState" to SearchState.IDLE,
                "displayState" to DisplayState.SETUP_TYPE_SELECTION,
                "config" to config,
                "requested_inset_setup" to insetSetup.toBitmask(),
                "use_animation" to useSlideAnimation
            )
            fragment.setArguments(args)
            return fragment
        }

        public fun createOnboarding(
            config: BoxSearchConfig,
            insetSetup: BarVisibility = BarVisibility(),
            useSlideAnimation: Boolean = true
        ): BoxSearchFragment {
            val fragment = BoxSearchFragment()
            // Same as the setup type selection factory, but onCreate opens the onboarding and
            // turns on automatic result handling.
            val args = bundleOf(
                "searchState" to SearchState.IDLE,
                "displayState" to DisplayState.INITIAL_SETUP_ONBOARDING,
                "config" to config,
                "requested_inset_setup" to insetSetup.toBitmask(),
                "use_animation" to useSlideAnimation
            )
            fragment.setArguments(args)
            return fragment
        }
    }
}
