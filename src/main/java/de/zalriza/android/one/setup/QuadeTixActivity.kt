/*
 * Hosts the box search and setup flow: it builds a search config from intent extras, gets
 * QuadeTixViewModel, picks a BoxSearchFragment variant from the RestClientProvider state, commits
 * it, and then observes view model LiveData and connectivity changes. Each network update first
 * rebinds traffic when asked, then stores the connection type in the view model and notifies the
 * fragment. The fragment calls back through the navigator, bar-style and certificate interfaces
 * for login, Wi-Fi suggestions, certificate trust and navigation; logins run through the view
 * model and lead to either the sync screen or PelriRioActivity, and each result goes to
 * LoginAnalytics. viewModel and boxSearchFragment are set inside the coroutine started in
 * onCreate, so callbacks rely on that coroutine having run. The companion start first probes for a
 * Wi-Fi network without internet and passes the outcome as an extra.
 */
package de.zalriza.android.one.setup

import analytics.AnalyticsHelper
import analytics.PelriRioAnalytics
import analytics.LoginAnalytics
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.login.result.LoginState as LoginFailure
import app.login.result.AuthenticationType as LoginParameters
import de.zalriza.android.adc.boxsearch.api.BarVisibility
import de.zalriza.android.adc.boxsearch.api.BoxSearchFragment
import de.zalriza.android.adc.boxsearch.api.BoxSearchNavigator
import de.zalriza.android.adc.boxsearch.api.WhiteBarsHost
import de.zalriza.android.adc.boxsearch.api.models.BoxSearchConfig
import de.zalriza.android.adc.boxsearch.fragments.CertificateErrorDialogFragment
import de.zalriza.android.adc.boxutils.models.CertificateFingerprint
import de.zalriza.android.adc.boxutils.models.UserData
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObserver
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionType
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.IpAddressUtils
import de.zalriza.android.fundamentals.utils.MacAddressFormatter
import de.zalriza.android.fundamentals.utils.WifiSuggestion
import de.zalriza.android.fundamentals.utils.WifiSuggestion.WifiSaveResult
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.activities.BaseActivity
import de.zalriza.android.one.pelririo.PelriRioActivity
import de.zalriza.android.one.network.trafficBinding.TrafficBinder
import de.zalriza.android.one.network.utils.toPublicKeyFingerprint
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.services.UpdateBoxDataViaBoxSearchWorker
import de.zalriza.android.one.settings.activities.FeedbackActivity
import de.zalriza.android.one.utils.WifiSettingsContract
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.models.Fingerprint
import de.zalriza.efa.api.models.finder.BoxInfo
import di.ServiceLocator
import boxfinder.RestClientProvider
import app.util.applyPaddingInsets as applyInsets
import app.util.applyWindowColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import app.cyvibex.LoginErrorMapper.LoginError
import app.mapping.isUsable
import app.mapping.toAdcBoxInfo
import app.mapping.toAuthStep
import app.mapping.toCommonCertificateFingerprint
import network.BoxAvailability
import app.product.type.ProductType
import sync.SyncFragment
import mac.vendor.OuiLookup

class QuadeTixActivity : BaseActivity(),
    WhiteBarsHost,
    BoxSearchNavigator,
    CertificateErrorDialogFragment.SslCertificateDialogCallbacks {

    /**
     * Assigned only inside the coroutine launched in onCreate, so every method that reads it
     * relies on that coroutine having run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: QuadeTixViewModel

    /**
     * Built by applyBoxFinderResult and committed by showBoxSearchFragment; onBackPressed checks
     * isInitialized because a back press can arrive before the onCreate coroutine has set it.
     */
    private lateinit var boxSearchFragment: BoxSearchFragment
    private lateinit var searchGuiConfig: BoxSearchConfig
    /**
     * Both observers are set in registerNetworkObserver, networkChangeObserver first, so whenever
     * connectionObserver is initialized the listener is too; unregisterNetworkObserver relies on
     * that.
     */
    private lateinit var connectionObserver: ConnectionObservable
    private lateinit var networkChangeObserver: ConnectionObserver

    private val serviceLocator = ServiceLocator()
    /**
     * Resolved from the locator while the activity object is constructed, before onCreate;
     * rebindTraffic rebinds only when its isUnavailable() returns true.
     */
    private val bindingPolicy: BoxAvailability = serviceLocator.get(BoxAvailability::class)

    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the activity reaches STARTED; the save dialog's result goes to
     * onWifiSuggestionResult.
     */
    private val wifiSuggestionLauncher =
        registerForActivityResult(WifiSuggestion.SaveWifiContract()) { intent ->
            onWifiSuggestionResult(intent)
        }


    /**
     * The contract's result value is ignored; any return from the Wi-Fi settings screen triggers a
     * rebind request and a search start through onWifiSettingsReturned.
     */
    private val wifiSettingsLauncher = registerForActivityResult(WifiSettingsContract()) {
        onWifiSettingsReturned()
    }

    /**
     * Tag of the last committed fragment; it survives recreation through onSaveInstanceState, and
     * onCreate compares it with SYNC_FRAGMENT_TAG to decide whether to start a search. In a fresh
     * launch it matches neither tag.
     */
    private var lastShownFragmentTag = ""
    /**
     * Filled by loadGatewayIp and passed to every toAdcBoxInfo call; it keeps its previous value
     * when Wi-Fi or DHCP data is missing.
     */
    private var gatewayIp = ""
    /**
     * Starts true so the first rebind can run; rebindTraffic clears it, and only a Wi-Fi
     * suggestion result or a return from Wi-Fi settings sets it again.
     */
    private var needsTrafficRebinding = true


    /**
     * Resolves the color resource at call time and wraps a ColorDrawable tinted with that same
     * color; applyBarStyle installs it as the bottom bar background on each bar-style request.
     */
    private fun createNavBarDrawable(colorResId: Int): Drawable {
        val color = ContextCompat.getColor(this, colorResId)
        val wrapped = DrawableCompat.wrap(ColorDrawable(color))
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyWindowColors()
        super.onCreate(savedInstanceState)
        setContentView(de.zalriza.android.one.R.layout.activity_box_setup)
        findViewById<FrameLayout>(de.zalriza.android.adc.boxsearch.R.id.rl_box_search_container_main)
            ?.applyInsets(left = true, right = true, bottom = true)

        // Missing extras fall back to not connected to Wi-Fi and setup type selection shown.
        // applyBoxFinderResult reads this config later, so it must be set before the coroutine
        // below runs.
        searchGuiConfig = BoxSearchConfig(
            appName = getString(de.zalriza.android.one.R.string.version_name_without_date),
            requiredFritzOsVersion = "6.50",
            isPelriRioSupportedByApp = true,
            isConnectedToWifi = intent.getBooleanExtra(EXTRA_IS_DEVICE_CONNECTED_TO_WIFI, false),
            showSetUpTypeSelection = intent.getBooleanExtra(EXTRA_SHOW_SETUP_TYPE_SELECTION, true),
        )

        // Loaded before the coroutine so toUiBoxInfo already has a gateway when it maps the
        // initial box list.
        loadGatewayIp()

        // A missing saved tag defaults to the box search tag, so after recreation a search is
        // started or resumed unless the sync screen was the last one shown.
        if (savedInstanceState != null) {
            lastShownFragmentTag = savedInstanceState.getString(SAVED_KEY_LAST_SHOWN_FRAGMENT_TAG, BOX_SEARCH_FRAGMENT_TAG)
        }

        val syncIsShown = lastShownFragmentTag == SYNC_FRAGMENT_TAG
        val autoStartSearch by lazy { intent.getBooleanExtra(EXTRA_AUTO_START_SEARCH, false) }
        val showOnlyBoxesInFactorySetting = intent.getBooleanExtra(EXTRA_SHOW_ONLY_BOXES_IN_FACTORY_SETTING, false)
        val boxFinder = RestClientProvider.getInstance()

        lifecycleScope.launch {
            viewModel = ViewModelProvider(this@QuadeTixActivity, ViewModelFactory(application)).get(
                QuadeTixViewModel::class.java
            )

            // Example: an empty finder calls startSearchFromIntent; a non-empty finder with
            // devices calls resumeSearch; a non-empty finder without devices starts nothing here.
            // A restored sync screen skips all three.
            if (!syncIsShown) {
                if (boxFinder.isEmpty) {
                    viewModel.startSearchFromIntent()
                } else if (boxFinder.devices.isNotEmpty()) {
                    viewModel.resumeSearch()
                }
            }

            // Independent of the sync check: with the auto-start extra set and a non-empty finder,
            // the search restarts even if it was resumed just above.
            if (autoStartSearch && !boxFinder.isEmpty) {
                viewModel.restartSearch()
            }

            // Order matters: toUiBoxInfo writes into the view model's found boxes, so viewModel
            // must exist first, and this call creates boxSearchFragment, which the commit, the
            // observers and the network handler all use.
            applyBoxFinderResult(boxFinder)

            showBoxSearchFragment(boxSearchFragment)

            observeViewModel(showOnlyBoxesInFactorySetting)

            // Registered last, so the first network updates find the fragment committed and the
            // view model set.
            registerNetworkObserver()
        }
    }

    override fun onDestroy() {
        // Removes the listener from the shared ConnectionObservable; it is skipped when the
        // activity is destroyed before the onCreate coroutine registered it.
        unregisterNetworkObserver()
        super.onDestroy()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(SAVED_KEY_LAST_SHOWN_FRAGMENT_TAG, lastShownFragmentTag)
        super.onSaveInstanceState(outState)
    }

    override fun getAnalyticsTrackingScreenName(): String {
        return "Box_Suche"
    }


    // -------------------------
    // Sync
    // -------------------------
    private fun showSyncFragment() {
        // Added to the back stack under its tag, so a back press while it is visible pops back to
        // the box search fragment, which was committed without a back stack entry.
        replaceFragment(SyncFragment(), tag = SYNC_FRAGMENT_TAG)
    }

    // -------------------------
    // Traffic rebinding
    // -------------------------
    private suspend fun rebindTraffic() {
        // Example: after a return from Wi-Fi settings with isUnavailable() true it rebinds once,
        // and the next network update logs a skip because the flag is now false.
        if (!needsTrafficRebinding || !bindingPolicy.isUnavailable()) {
            Logger.debug(LOG_TAG, "Skipped Rebinding Traffic")
            return
        }
        Logger.debug(LOG_TAG, "Rebinding Traffic")
        // Cleared before binding so repeated network callbacks do not rebind again until a Wi-Fi
        // change requests it.
        needsTrafficRebinding = false

        // Any existing binding is released before bindWifiNoInternet is called.
        TrafficBinder.release(this@QuadeTixActivity)
        TrafficBinder.bindWifiNoInternet(this@QuadeTixActivity)
    }

    // -------------------------
    // Network state
    // -------------------------
    private fun registerNetworkObserver() {
        // Each update launches a coroutine on lifecycleScope, which is cancelled with the
        // activity; rebinding runs before handleNetworkState, so the fragment hears about the
        // network only after any rebinding.
        networkChangeObserver = object : ConnectionObserver {
            override fun update(observable: ConnectionObservable, networkState: NetworkState) {
                lifecycleScope.launch {
                    rebindTraffic()
                    handleNetworkState(networkState)
                }
            }
        }

        connectionObserver = ConnectionObservable.get(applicationContext)

        // Seeds the view model before listening: only VPN or WIFI is stored and any other type
        // becomes null, matching what handleNetworkState stores later.
        val initialConnectionType = connectionObserver.networkState.connectionType
        viewModel.setConnectivityState(
            if (initialConnectionType == ConnectionType.VPN || initialConnectionType == ConnectionType.WIFI) {
                initialConnectionType
            } else {
                null
            }
        )

        connectionObserver.addObserver(networkChangeObserver)
    }

    private fun handleNetworkState(networkState: NetworkState) {
        // Branch order decides: the connection type wins over the Wi-Fi flags. Example: a WIFI
        // type takes the WIFI branch; no VPN or WIFI type with Wi-Fi enabled but unavailable
        // reports disconnected; enabled and available only reports Wi-Fi enabled; Wi-Fi off also
        // clears the found boxes.
        when {
            networkState.connectionType == ConnectionType.VPN -> {
                val networkType = networkState.connectionType
                // Only react if the VPN is not the connection type already known to the view model
                if (networkType != viewModel.getConnectivityState()) {
                    viewModel.setConnectivityState(networkType)
                    boxSearchFragment.onConnectionChanged(isConnected = true)
                }
            }
            networkState.connectionType == ConnectionType.WIFI -> {
                // Unlike the VPN branch, a Wi-Fi update is forwarded every time, even when the
                // stored state already is WIFI.
                viewModel.setConnectivityState(networkState.connectionType)
                boxSearchFragment.onConnectionChanged(isConnected = true)
            }
            networkState.isWifiEnabled && !networkState.isAvailable -> {
                viewModel.setConnectivityState(null)
                boxSearchFragment.onConnectionChanged(isConnected = false)
            }
            networkState.isWifiEnabled -> {
                viewModel.setConnectivityState(null)
                boxSearchFragment.onWifiStateChanged(isEnabled = true)
            }
            else -> {
                viewModel.setConnectivityState(null)
                // Empties the map that toUiBoxInfo fills, so boxes recorded earlier are dropped
                // once Wi-Fi is off.
                viewModel.getFoundBoxes().clear()
                boxSearchFragment.onWifiStateChanged(isEnabled = false)
            }
        }

        // Guest access is reported for every network state, whichever branch ran above. The
        // network state names no guest access, so none is reported.
        boxSearchFragment.onGuestAccessChanged(isGuestAccess = false)
    }

    // -------------------------
    // Search state / boxes
    // -------------------------
    private fun applyBoxFinderResult(boxFinder: RestClientProvider) {
        val barVisibility = BarVisibility(bottom = true)

        // Only boxes that pass isUsable and map to a UI box reach the set; toSet drops duplicates,
        // and toUiBoxInfo records each mapped box in the view model as a side effect.
        val boxSet = boxFinder.boxes
            .asSequence()
            .filter { it.isUsable() }
            .mapNotNull { toUiBoxInfo(it) }
            .toSet()

        // The first matching case wins. Example: a requested setup type selection is shown
        // whatever the boxes; otherwise an empty finder shows searching, usable boxes show the
        // found list, and a non-empty finder whose boxes were all filtered out shows onboarding.
        boxSearchFragment = when {
            searchGuiConfig.showSetUpTypeSelection -> {
                BoxSearchFragment.createSetupTypeSelection(searchGuiConfig, barVisibility)
            }

            boxFinder.isEmpty -> {
                BoxSearchFragment.createSearching(searchGuiConfig, boxSet, barVisibility)
            }

            !boxFinder.isEmpty && boxSet.isNotEmpty() -> {
                BoxSearchFragment.createWithFoundBoxes(searchGuiConfig, boxSet, barVisibility)
            }

            else -> {
                BoxSearchFragment.createOnboarding(searchGuiConfig, barVisibility)
            }
        }
    }

    /**
     * Returns null when toAdcBoxInfo cannot map the box with the current gateway; only mapped
     * boxes are stored, keyed by host, so a repeated host overwrites the earlier entry.
     */
    private fun toUiBoxInfo(box: BoxInfo): de.zalriza.android.adc.boxutils.models.BoxInfo? {
        val uiBox = box.toAdcBoxInfo(gatewayIp) ?: return null
        viewModel.getFoundBoxes()[box.host] = box
        return uiBox
    }

    private fun observeViewModel(showOnlyBoxesInFactorySetting: Boolean) {
        // Only a true value acts; false or null leaves the fragment as it is. The loading observer
        // below follows the same rule and ends the fragment's search.
        viewModel.getIsSearching().observe(this) { success: Boolean? ->
            if (success != null && success) {
                resetBoxSearch()
            }
        }

        viewModel.getIsLoading().observe(this) { failed: Boolean? ->
            if (failed != null && failed) {
                stopBoxSearch()
            }
        }

        viewModel.getBoxFound().observe(this) { box: BoxInfo? ->
            if (box != null) {
                onBoxFound(box, showOnlyBoxesInFactorySetting)
            }
        }

        viewModel.getBoxSelected().observe(this) { box: BoxInfo? ->
            if (box != null) {
                onBoxSelected(box)
            }
        }

        viewModel.getSetupStepDone().observe(this) {
            showSyncFragment()
        }

        viewModel.backRequestedEvent().observe(this) {
            // Here super is BaseActivity's onBackPressed, so a back request from the view model
            // bypasses this class's override and the fragment's own back handling.
            super.onBackPressed()
        }
    }

    private fun onBoxFound(box: BoxInfo, showOnlyBoxesInFactorySetting: Boolean) {
        // Example: with the factory-setting filter on, a usable box whose setupAssistantStatus is
        // true is dropped and one with false is passed on; with the filter off every usable box
        // goes through.
        val usableBox = box
            .takeIf { it.isUsable() }
            ?.takeIf { !showOnlyBoxesInFactorySetting || it.setupAssistantStatus == false }

        usableBox?.let { it.toAdcBoxInfo(gatewayIp) }?.let { uiBox ->
            boxSearchFragment.onBoxFound(uiBox)
        }
    }

    private fun onBoxSelected(box: BoxInfo) {
        box.toAdcBoxInfo(gatewayIp)?.let { boxSearchFragment.onBoxLost(it) }
    }

    private fun resetBoxSearch() {
        boxSearchFragment.resetOnboarding()
        // A new search runs: the fragment takes the boxes it finds (it ignores them unless searching).
        boxSearchFragment.restartSearch()
        // Refreshes gatewayIp so boxes reported by the new search are mapped against the current
        // DHCP gateway.
        loadGatewayIp()
    }

    private fun stopBoxSearch() {
        boxSearchFragment.onSearchDone()
    }

    // -------------------------
    // Login callbacks
    // -------------------------
    override fun loginToBoxRememberingPassword(
        selectedBox: de.zalriza.android.adc.boxutils.models.BoxInfo,
        userName: String,
        password: CharSequence,
        fritzProductTypeBySsid: ProductType,
        onLoginSuccessful: () -> Unit,
        onLoginFailed: (LoginFailure) -> Unit,
        rememberPassword: Boolean,
    ) {
        // This path converts the password to a String; success goes through onSetupSucceeded,
        // which reports a non-PelriRio result, and failures are mapped by onSetupFailed.
        viewModel.loginSelectedBox(
            selectedBox = selectedBox,
            username = userName,
            password = password.toString(),
            onLoginSuccessful = {
                onSetupSucceeded(onSuccess = onLoginSuccessful)
            },
            onLoginFailed = { error ->
                onSetupFailed(
                    onFailure = onLoginFailed,
                    box = selectedBox,
                    error = error
                )
            }
        )
    }

    override fun loginToBox(
        selectedBox: de.zalriza.android.adc.boxutils.models.BoxInfo,
        userName: String,
        password: CharSequence,
        fritzProductTypeBySsid: ProductType,
        onLoginSuccessful: () -> Unit,
        onLoginFailed: (LoginFailure) -> Unit,
    ) {
        // The PelriRio path keeps the password as a CharSequence; success yields a commondata
        // BoxInfo that launchInitialSetup hands to PelriRioActivity.
        viewModel.loginForPelriRio(
            selectedBox = selectedBox,
            userName = userName,
            password = password,
            onLoginSuccessful = { info ->
                onBoxLoginSuccess(
                    onSuccess = onLoginSuccessful,
                    box = info
                )
            },
            onLoginFailed = { error ->
                onBoxLoginFailed(
                    onFailure = onLoginFailed,
                    box = selectedBox,
                    error = error
                )
            }
        )
    }

    private fun onBoxLoginSuccess(
        onSuccess: () -> Unit,
        box: de.zalriza.android.one.commondata.models.BoxInfo
    ) {
        // Order: the fragment callback runs first, then the activity finishes and starts
        // PelriRioActivity, and the result is reported last; finish() does not destroy the
        // activity at once, so reportSetupResult can still read boxSearchFragment.
        onSuccess.invoke()
        launchInitialSetup(box)
        reportSetupResult(success = true, pelriRio = true)
    }

    private fun onBoxLoginFailed(
        onFailure: (LoginFailure) -> Unit,
        box: de.zalriza.android.adc.boxutils.models.BoxInfo,
        error: LoginError
    ) {
        // The fragment receives a LoginFailure built from the error plus whether the view model
        // marks the box's IP as having a default password.
        onFailure(
            error.toAuthStep(
                boxHasDefaultPassword = viewModel.getLoginDefaults(box.ip)
            )
        )
        reportSetupResult(success = false, pelriRio = true, loginError = error)
    }

    private fun launchInitialSetup(box: de.zalriza.android.one.commondata.models.BoxInfo) {
        // Finishing before the start keeps this screen off the back stack beneath
        // PelriRioActivity.
        finish()
        PelriRioAnalytics.trackStarted()
        PelriRioActivity.start(this, box)
    }

    // -------------------------
    // Wifi / suggestions
    // -------------------------
    override fun connectWifi(wifiSsid: String, wifiPassword: String?) {
        Logger.debug(LOG_TAG, "suggestWifi")
        // A null password is sent as an empty string; the outcome of the system save dialog comes
        // back through wifiSuggestionLauncher.
        WifiSuggestion.suggestWifiNetwork(
            applicationContext,
            lifecycleScope,
            wifiSuggestionLauncher,
            wifiSsid,
            wifiPassword.orEmpty()
        )
    }

    private fun onWifiSuggestionResult(intent: Intent?) {
        val wifiSuggestionStatus = WifiSuggestion.SaveWifiContract.parseSaveResult(intent)
        Logger.info(LOG_TAG, "Wifi suggestion result wifiSuggestionStatus $wifiSuggestionStatus")
        // Set for every result, failures included, so the next network update or search start may
        // rebind.
        needsTrafficRebinding = true

        when (wifiSuggestionStatus) {
            WifiSaveResult.SUCCESS -> {
                boxSearchFragment.restartSearch()
            }

            WifiSaveResult.ALREADY_EXISTS -> {
                boxSearchFragment.showWifiAlreadyExistsError()
            }

            // Both failure states are logged as a non-fatal exception carrying the status in its
            // message before the fragment shows its failure state.
            WifiSaveResult.FAILED, WifiSaveResult.UNKNOWN -> {
                val errorMessage = "QuadeTixActivity wifiSuggestion failed with status $wifiSuggestionStatus"
                AnalyticsHelper.logException(Exception(errorMessage))
                boxSearchFragment.onWifiSuggestionFailed()
            }
        }
    }

    fun showWifiList() {
        Logger.debug(LOG_TAG, "showWifiList")
        wifiSettingsLauncher.launch(Unit)
    }

    fun enableWifi() {
        Logger.debug(LOG_TAG, "enableWifi")
        // Opens the system Wi-Fi panel without waiting for a result, unlike showWifiList, whose
        // return restarts the search.
        startActivity(Intent(Settings.Panel.ACTION_WIFI))
    }

    // -------------------------
    // Search lifecycle
    // -------------------------
    override fun startBoxSearch() {
        // A running search is left alone, so repeated calls do not restart it; otherwise the
        // coroutine rebinds traffic first and restarts the search after.
        if (viewModel.getRestClientProvider().isSearchRunning()) {
            Logger.debug(LOG_TAG, "Skipped restarting search")
            return
        }

        lifecycleScope.launch {
            Logger.debug(LOG_TAG, "Restarting Search")
            rebindTraffic()
            viewModel.restartSearch()
        }
    }

    override fun showLoginScreen() {
        // Only records the analytics event; no screen change happens here.
        AnalyticsHelper.logEvent("box_in_factory_reset_opened")
    }

    override fun showSetUpTypeSelection() {

    }

    override fun fetchLoginParameters(
        ipAddress: String,
        onLoginParameters: (LoginParameters, List<UserData>) -> Unit,
    ) {
        // A null user list reaches the callback as an empty list.
        viewModel.requestLoginType(ipAddress) { type, users -> onLoginParameters(type, users.orEmpty()) }
    }

    override fun fetchBoxInfo(evmeTro: String, onResult: (de.zalriza.android.adc.boxutils.models.BoxInfo) -> Unit) {
        viewModel.onBoxRefreshRequested(evmeTro)
    }

    override fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$url")))
        } catch (e: Exception) {
            Logger.logWarning(LOG_TAG, "", e)
        }
    }

    override fun onCertificateTrusted(
        boxId: String,
        certificateFingerprint: CertificateFingerprint,
    ) {
        viewModel.setCertificateTrusted(false)

        // A box id that OuiLookup does not accept as a MAC address is formatted and normalized
        // before the connection lookup; a valid one is used unchanged.
        val normalizedBoxId = if (!OuiLookup.isValidMacAddress(boxId)) {
            MacAddressUtils.normalizeMacAddress(MacAddressFormatter.format(boxId))
        } else {
            boxId
        }

        // The full certificate fingerprint is stored with the flag true, while the temporary
        // variant below stores the view model flag true and only updates the public key
        // fingerprint.
        RepositoryProvider.getBoxConnection(normalizedBoxId)
            .storeCertificateFingerprint(certificateFingerprint.toCommonCertificateFingerprint(), true)
    }

    override fun onCertificateTrustedTemporarily(
        boxId: String,
        certificateFingerprint: CertificateFingerprint,
    ) {
        viewModel.setCertificateTrusted(true)

        val normalizedBoxId = if (!OuiLookup.isValidMacAddress(boxId)) {
            MacAddressUtils.normalizeMacAddress(MacAddressFormatter.format(boxId))
        } else {
            boxId
        }

        // Only the public key fingerprint derived from the certificate is applied; when none can
        // be derived, nothing is stored for the box.
        val trustedPublicKeyFingerprint: Fingerprint? =
            certificateFingerprint.toCommonCertificateFingerprint().toPublicKeyFingerprint()

        if (trustedPublicKeyFingerprint != null) {
            RepositoryProvider.getBoxConnection(normalizedBoxId).updateFingerprint(trustedPublicKeyFingerprint)
        }
    }

    override fun applyBarStyle(
        fragmentHasWhiteBars: Boolean,
        fragmentProvidesTopBar: Boolean,
        recommendedNavBarColorId: Int
    ) {
        // White-bar fragments draw edge to edge, others get the window colors again; the bottom
        // bar background is replaced on every call either way.
        if (fragmentHasWhiteBars) {
            enableEdgeToEdge()
        } else {
            applyWindowColors()
        }
        findViewById<LinearLayout>(de.zalriza.android.adc.boxsearch.R.id.ll_bottom_bar).background =
            createNavBarDrawable(recommendedNavBarColorId)
    }

    override fun onBackPressed() {
        // Three cases: with sync visible, the back stack is popped and the box search fragment
        // then handles the press, its answer ignored; a visible box search fragment that handles
        // the press consumes it; anything else, including a press before boxSearchFragment exists,
        // falls back to the default behavior.
        if (isFragmentVisible(SYNC_FRAGMENT_TAG)) {
            super.onBackPressed()
            boxSearchFragment.handleBackPress()
        } else if (::boxSearchFragment.isInitialized) {
            if (boxSearchFragment.isVisible) {
                val backHandled = boxSearchFragment.handleBackPress()
                if (backHandled) return
            }
            super.onBackPressed()
        } else {
            Logger.warn("LOG_TAG", "Calling 'onBackPressed' too early. boxSearchFragment is not initialized.")
            super.onBackPressed()
        }
    }

    private fun isFragmentVisible(fragmentTag: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        // A fragment that is not found counts as not visible.
        return fragment != null && fragment.isVisible
    }

    override fun goBack() {
        viewModel.goBack()
    }

    override fun finishBoxSearch() {
        finish()
    }

    override fun stopSearch() {
        viewModel.stopSearch()
    }

    private fun onSetupSucceeded(onSuccess: () -> Unit) {
        // Reports with pelriRio false for this remembering-password path and calls the fragment's
        // success callback last.
        viewModel.notifySetupStepDone()
        reportSetupResult(true, false)
        onSuccess()
    }
    private fun onSetupFailed(
        onFailure: (LoginFailure) -> Unit,
        box: de.zalriza.android.adc.boxutils.models.BoxInfo,
        error: LoginError
    ) {
        // Same error mapping as onBoxLoginFailed, but reported with pelriRio false.
        onFailure(
            error.toAuthStep(
                boxHasDefaultPassword = viewModel.getLoginDefaults(box.ip)
            )
        )
        reportSetupResult(false, false, error)
    }

    fun reportSetupResult(success: Boolean, pelriRio: Boolean, loginError: LoginError? = null) {
        // May be null; then every state field below is passed as null and loginType becomes the
        // string "null", since toString on a null receiver returns "null".
        val state = boxSearchFragment.getBoxLoginFragment()

        // Keys are added only for a login error. Example: an HttpException with a SOAPACTION
        // header adds exceptionErrorType, exceptionErrorText, exceptionErrorCode and
        // exceptionSOAPACTION; an exceptionCLIENT header keeps its own name, and any other header
        // is skipped.
        val customValues = buildMap<String, Any?> {
            if (loginError != null) {
                put("exceptionErrorType", loginError.exception::class.simpleName)
                put("exceptionErrorText", loginError.exception.message)

                val exception = loginError.exception

                if (exception is HttpException) {
                    put("exceptionErrorCode", exception.statusCode)

                    exception.headers.forEach { (key, value) ->
                        when (key) {
                            "exceptionCLIENT" -> put(key, value)
                            "SOAPACTION" -> put("exceptionSOAPACTION", value)
                        }
                    }
                }
            }
        }

        // Null values, such as a missing exception message, are filtered out before the map is
        // sent, so the non-null assertion in mapValues cannot fail.
        LoginAnalytics.logCredentialsEntered(
            success,
            pelriRio,
            state?.retryCount,
            state?.userCount,
            state?.loginType.toString(),
            state?.isFritzUser,
            state?.isLastUsedUser,
            state?.userSelectionVisible,
            state?.boxHasDefaultPassword,
            state?.autoLogin,
            state?.isWifiKeyPattern,
            state?.isFactoryPasswordPattern,
            state?.isSamplePassword,
            PreferenceHelper.hasLastFragmentId(),
            customValues.filterValues { it != null }.mapValues { it.value!! }
        )
    }

    private fun loadGatewayIp() {
        // When the Wi-Fi service or its DHCP info is missing, gatewayIp keeps its old value;
        // otherwise the integer gateway is converted by IpAddressUtils.intToIp.
        val wifiManager = ContextCompat.getSystemService(applicationContext, WifiManager::class.java)
        if (wifiManager != null) {
            val dhcpInfo = wifiManager.dhcpInfo
            if (dhcpInfo != null) {
                gatewayIp = IpAddressUtils.intToIp(dhcpInfo.gateway)
            }
        }
    }

    private fun replaceFragment(
        fragment: Fragment,
        enter: Int = de.zalriza.android.one.R.anim.slide_in_left,
        exit: Int = de.zalriza.android.one.R.anim.slide_out_right,
        tag: String,
    ) {
        // commit is asynchronous and puts the transaction on the back stack under the tag; an
        // IllegalStateException, as when committing after state was saved, is logged and leaves
        // lastShownFragmentTag unchanged.
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(enter, exit)
            fragmentTransaction.replace(de.zalriza.android.adc.boxsearch.R.id.rl_box_search_container_main, fragment, tag)
            fragmentTransaction.addToBackStack(tag)
            fragmentTransaction.commit()

            lastShownFragmentTag = tag
        } catch (e: IllegalStateException) {
            Logger.error(LOG_TAG, "", e)
        }
    }

    private fun showBoxSearchFragment(fragment: BoxSearchFragment) {
        // commitNow applies the replacement synchronously and keeps it off the back stack, so the
        // fragment is attached before the observers and network listener are set up.
        try {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(de.zalriza.android.adc.boxsearch.R.id.rl_box_search_container_main, fragment, BOX_SEARCH_FRAGMENT_TAG)
            transaction.commitNow()

            lastShownFragmentTag = BOX_SEARCH_FRAGMENT_TAG
        } catch (e: IllegalStateException) {
            Logger.error(LOG_TAG, e.message, e)
        }
    }

    private fun onWifiSettingsReturned() {
        Logger.info(LOG_TAG, "User is back from WiFi Settings")
        // Set before startBoxSearch so its rebind step runs, unless a search is already in
        // progress.
        needsTrafficRebinding = true
        startBoxSearch()
    }

    private fun unregisterNetworkObserver() {
        if (::connectionObserver.isInitialized) {
            connectionObserver.deleteObserver(networkChangeObserver)
        }
    }

    companion object {

        private const val LOG_TAG = "QuadeTixActivity"

        private const val BOX_SEARCH_FRAGMENT_TAG = "BoxSearchFragment"
        private const val SYNC_FRAGMENT_TAG = "SyncFragment"
        private const val SAVED_KEY_LAST_SHOWN_FRAGMENT_TAG = "last_shown_fragment_tag"

        private const val EXTRA_SHOW_ONLY_BOXES_IN_FACTORY_SETTING = "extra_show_only_boxes_in_factory_setting"
        private const val EXTRA_SHOW_SETUP_TYPE_SELECTION = "extra_show_setup_type_selection"
        private const val EXTRA_AUTO_START_SEARCH = "extra_auto_start_search"
        private const val EXTRA_IS_DEVICE_CONNECTED_TO_WIFI = "extra_is_device_connected_to_wifi"


        /**
         * Runs on the IO dispatcher and returns its Job; cancelling the Job while it waits for the
         * network ends it before the activity is started.
         */
        fun start(
            context: Context,
            showOnlyBoxesInFactorySetting: Boolean = false,
            showSetupTypeSelection: Boolean = true,
            autoStartSearch: Boolean = false,
            coroutineScope: CoroutineScope
        ): Job = coroutineScope.launch(Dispatchers.IO) {
            val connectivityManager = context.getSystemService<ConnectivityManager>(ConnectivityManager::class.java)

            // Matches any Wi-Fi transport, with the internet and validated capabilities removed,
            // so a network without internet access still satisfies the request.
            val networkRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .build()

            // Suspends until the callback answers: true when a matching network becomes available,
            // false when onUnavailable reports that none appeared in time.
            val networkCallbackResult = suspendCancellableCoroutine<Boolean> { continuation ->
                var hasResumed = false // Flag to ensure we only resume the continuation once

                val callback = object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        // onAvailable can fire for several networks, and resuming a continuation
                        // twice throws IllegalStateException, hence the check on every callback.
                        if (!hasResumed) {
                            connectivityManager.unregisterNetworkCallback(this)
                            continuation.resume(true)
                            hasResumed = true
                        }
                    }

                    override fun onUnavailable() {
                        super.onUnavailable()
                        if (!hasResumed) {
                            continuation.resume(false)
                            hasResumed = true
                        }
                    }
                }

                // The third argument is the timeout in milliseconds; after 300 ms without a match
                // the system calls onUnavailable.
                connectivityManager.requestNetwork(networkRequest, callback, 300)
            }

            // The worker is started whatever the probe returned, before the activity is launched.
            UpdateBoxDataViaBoxSearchWorker.start2(context)

            val intent = Intent(context, QuadeTixActivity::class.java)
            // If an instance is already in the task, the activities above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(EXTRA_SHOW_ONLY_BOXES_IN_FACTORY_SETTING, showOnlyBoxesInFactorySetting)
            intent.putExtra(EXTRA_SHOW_SETUP_TYPE_SELECTION, showSetupTypeSelection)
            intent.putExtra(EXTRA_AUTO_START_SEARCH, autoStartSearch)
            // The probe outcome is what onCreate reads into BoxSearchConfig.isConnectedToWifi.
            intent.putExtra(EXTRA_IS_DEVICE_CONNECTED_TO_WIFI, networkCallbackResult)
            context.startActivity(intent)
        }
    }
    override fun startQuadeTix() {
        startActivity(Intent(this@QuadeTixActivity, FeedbackActivity::class.java))
    }
    /**
     * Passed to ViewModelProvider in onCreate so the view model is built with the Application.
     */
    class ViewModelFactory(private val application: Application) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This always builds a QuadeTixViewModel, whichever class is requested.
            return QuadeTixViewModel(application) as T
        }
    }
}
