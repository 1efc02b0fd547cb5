/*
 * Hosts the Compose onboarding screen for the box search and passes its events (a scanned QR code,
 * closing, finished animations, returning from Wi-Fi settings) on to the navigator. Outside
 * callers drive the shared onboarding view model through the public methods, most of them
 * synchronized. The box search view model comes from create() or, after the system recreates the
 * fragment, from the activity. The inset setting is saved as a bitmask and decides which window
 * insets pad the screen. performAutoLogin fetches login parameters into the chosen BoxInfo, then
 * autoLogin picks a login path from the box's connectivity.
 */
package de.zalriza.android.adc.boxsearch.onboarding

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings.Panel.ACTION_WIFI
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import de.zalriza.android.adc.boxsearch.R
import de.zalriza.android.adc.boxsearch.api.BarVisibility
import de.zalriza.android.adc.boxsearch.api.applyBarStyleWhenStarted
import de.zalriza.android.adc.boxsearch.fragments.BaseBoxSearchFragment
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel
import de.zalriza.android.adc.boxutils.models.BoxInfo
import app.logging.AppLogger
import app.login.result.LoginState
import app.product.type.ProductType

class OnboardingNavigationFragment : BaseBoxSearchFragment() {

    /**
     * Scoped to the activity, so the onboarding state is shared with the activity and any other
     * fragment that asks for it there.
     */
    private val onboardingViewModel by activityViewModels<OnboardingViewModel>()
    /**
     * Registered in onAttach because result launchers must be registered before the fragment is
     * created; launching one that was never registered would fail.
     */
    private lateinit var startWifiSettingsForResult: ActivityResultLauncher<Intent>

    lateinit var boxSearchViewModel: BoxSearchViewModel

    /**
     * Set to true when a login with a password starts and back to false in both the success and
     * the failure callback; only this class can write it.
     */
    var isAutoLoginInProgress: Boolean = false
        private set
    var isInsetsApplied: Boolean = false
    var isKeyboardInsetsEnabled = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The result code and data are ignored: whatever the user did in the settings panel, the
        // search resumes.
        startWifiSettingsForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            notifyNavigationChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fragment the system recreated skips create(); the search's view model is then taken
        // from the activity, where the box search has already put it.
        if (!::boxSearchViewModel.isInitialized) boxSearchViewModel = ViewModelProvider(requireActivity())[BoxSearchViewModel::class.java]

        // A restored bitmask replaces the insetFlags that create() set, so the setting survives
        // recreation even though create() is not called again.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_INSET_SETTINGS)) {
            val requestedBits = savedInstanceState.getInt(STATE_INSET_SETTINGS)
            insetFlags = insetFlagsFromBits(requestedBits)
        }

        // Runs once the fragment is started, so the bar style is applied each time the view is
        // created.
        applyBarStyleWhenStarted(false, true, R.color.box_search_background)
        return ComposeView(requireContext()).apply {
            setContent {
                // Computed inside the composition, so a recomposition reads isTopInsetEnabled
                // again.
                val insetSides = determineInsetSides()

                Box(modifier = Modifier.windowInsetsPadding(insetSides)) {
                    OnboardingScreen(
                        boxSearchViewModel = boxSearchViewModel,
                        onboardingViewModel = onboardingViewModel,
                        onQrCodeScanned = { navigator?.onQrCodeResult(it) },
                        onOpenWifiSettings = {
                            try {
                                // Opens the system Wi-Fi panel; when the user comes back, the
                                // launcher callback in onAttach resumes the search.
                                startWifiSettingsForResult.launch(Intent(ACTION_WIFI))
                            } catch (e: ActivityNotFoundException) {
                                // No activity handles the Wi-Fi panel intent on this device, so
                                // the search resumes at once and the flow does not stay waiting
                                // for a return that will never come.
                                AppLogger.error(TAG, "failed to launch wifi settings", e)
                                notifyNavigationChanged()
                            }
                        },
                        onClose = { navigator?.onOnboardingClosed() },
                        onAnimationsCompleted = { navigator?.onBoxSearchAnimationsComplete() }
                    )
                }
            }
        }
    }

    @Composable
    private fun determineInsetSides(): WindowInsets {
        // Only the top side can be chosen here; the other sides never get safe-drawing padding.
        val windowInsets = if (isTopInsetEnabled) {
            WindowInsetsSides.Top
        } else {
            null
        }

        // With the top side on, only the top part of the safe-drawing insets applies; for example,
        // a 24dp status bar gives 24dp of top padding and none on the other sides. Otherwise all
        // padding is zero.
        return when {
            windowInsets != null -> WindowInsets.safeDrawing.only(windowInsets)
            else -> WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
        }
    }

    private fun notifyNavigationChanged() {
        navigator?.onResumeSearch()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored in the bitmask form that insetFlagsFromBits reads back in onCreateView.
        outState.putInt(STATE_INSET_SETTINGS, BarVisibility.fromPair(insetFlags).toBitmask())
        super.onSaveInstanceState(outState)
    }

    /**
     * Does nothing while the fragment is not added, so a caller may use it at any time in the
     * lifecycle.
     */
    @Synchronized
    fun restartOnboardingIfAdded() {
        if (isAdded) {
            onboardingViewModel.showQrCodeProcessing()
        }
    }

    @Synchronized
    fun updateBoxModel(modelName: String?, isMeshSetProduct: Boolean?) {
        // A null argument keeps the value the view model already has; the completion call below
        // runs either way.
        if (modelName != null) {
            onboardingViewModel.userName = modelName
        }
        if (isMeshSetProduct != null) {
            onboardingViewModel.setupMeshBeforeRepeater = isMeshSetProduct
        }
        onboardingViewModel.onBoxModelFetchCompleted()
    }

    @Synchronized
    fun refreshBoxSearch() {
        boxSearchViewModel.moveToProcessQrCodeData()
    }

    @Synchronized
    fun observeOnboardingState() {
        onboardingViewModel.startBoxSearchWithTimeout(
            onWifiSuggestionTimeout = { navigator?.onWifiSuggestionTimeout() },
            onBoxSearchTimeout = { navigator?.resetOnboarding() }
        )
    }

    /** The search animations have played through ([done]), so a search result can be handled. */
    fun onSearchAnimationsDone(done: Boolean) {
        isInsetsApplied = done
    }

    /** The search is done while the onboarding shows: its timeouts no longer apply. */
    fun refreshOnboarding() {
        onboardingViewModel.onSearchDone()
    }

    /** Whether closing the onboarding goes back to the box list it was opened from. */
    fun shouldReturnToBoxList(): Boolean = isKeyboardInsetsEnabled

    @Synchronized
    fun isNotWaitingForWifi(): Boolean {
        // True for every step except CONNECT_TO_WIFI, including when the step has no value yet.
        return boxSearchViewModel.step.value != BoxSearchViewModel.SetupStep.CONNECT_TO_WIFI
    }

    /**
     * Logs in to the selected box in the way its connectivity allows.
     */
    private fun autoLogin(
        selectedBoxInfo: BoxInfo,
        password: String,
        pelriRioSupportedByApp: Boolean,
        fritzProductType: ProductType,
        onLoginSuccessful: () -> Unit,
        onLoginFailed: (LoginState) -> Unit
    ) {
        // The when covers every connectivity type: two of them attempt a login and the rest report
        // a failure state without contacting the box.
        when (selectedBoxInfo.connectivity) {
            BoxInfo.ConnectivityType.GATEWAY -> {
                // When no user is picked, an empty user name is passed on.
                val loginUserName = onboardingViewModel.pickUserName(selectedBoxInfo.userList) ?: ""
                actionHandler?.loginToBoxRememberingPassword(
                    selectedBoxInfo, loginUserName, password,
                    fritzProductType, onLoginSuccessful, { onLoginFailed(it) }, false
                )
            }
            BoxInfo.ConnectivityType.NEEDS_SETUP -> {
                // For a box that needs setup, a login is tried only if pelriRioSupportedByApp is
                // set; otherwise the attempt ends as Cancelled.
                if (pelriRioSupportedByApp) {
                    val loginUserName = onboardingViewModel.pickUserName(selectedBoxInfo.userList) ?: ""
                    actionHandler?.loginToBox(
                        selectedBoxInfo, loginUserName, password,
                        fritzProductType, onLoginSuccessful, { onLoginFailed(it) }
                    )
                } else {
                    onLoginFailed(LoginState.Cancelled)
                }
            }
            // With limited connectivity no login is attempted; the attempt is reported as Locked.
            BoxInfo.ConnectivityType.LIMITED_TR64_DISABLED,
            BoxInfo.ConnectivityType.LIMITED_UPNP_DISABLED,
            BoxInfo.ConnectivityType.LIMITED_NETWORK -> {
                AppLogger.warn(TAG, "autoLogin failed for connectivity ${selectedBoxInfo.connectivity}")
                onLoginFailed(LoginState.Locked)
            }
            // An old OS or unknown connectivity is reported as Unrecognized.
            BoxInfo.ConnectivityType.OLD_OS, BoxInfo.ConnectivityType.UNDEFINED -> {
                AppLogger.warn(TAG, "autoLogin failed for connectivity ${selectedBoxInfo.connectivity}")
                onLoginFailed(LoginState.Unrecognized)
            }
        }
    }

    fun performAutoLogin(
        selectedBox: BoxInfo,
        password: String?,
        pelriRioSupportedByApp: Boolean,
        fritzProductType: ProductType,
        onPasswordNullOrEmpty: () -> Unit
    ) {
        // The lock covers only starting the fetch; the fetch callback and the login callbacks may
        // run after the lock has been released.
        synchronized(this) {
            // Both null and "" skip the fetch and the login and go to onPasswordNullOrEmpty.
            if (!password.isNullOrEmpty()) {
                AppLogger.debug(TAG, "performAutoLogin with password not null")
                isAutoLoginInProgress = true
                // The login type from the box is always written into selectedBox, so autoLogin
                // sees fresh parameters.
                actionHandler?.fetchLoginParameters(selectedBox.ip) { loginType, users ->
                    selectedBox.loginType = loginType
                    // A null user list leaves the list selectedBox already had.
                    if (users != null) {
                        selectedBox.userList = users
                    }
                    autoLogin(
                        selectedBox, password,
                        pelriRioSupportedByApp, fritzProductType,
                        { isAutoLoginInProgress = false },
                        {
                            // On failure the flag is cleared before the navigator is told, so the
                            // navigator sees that no login is in progress.
                            isAutoLoginInProgress = false
                            navigator?.onOnboardingAutoLoginFailed()
                        }
                    )
                }
            } else {
                AppLogger.debug(TAG, "Cancel performAutoLogin because password is null or empty")
                onPasswordNullOrEmpty()
            }
        }
    }

    companion object Companion {
        private const val TAG = "OnboardingNavigationFragment"
        private const val STATE_INSET_SETTINGS = "requested_inset_setup"

        /**
         * Sets boxSearchViewModel; a fragment the system recreates without this factory takes it
         * from the activity in onCreateView.
         */
        fun create(boxSearchViewModel: BoxSearchViewModel, insetSetup: BarVisibility): OnboardingNavigationFragment {
            // Both fields are set before the fragment is attached; onCreateView fills
            // boxSearchViewModel only when it is still uninitialized, so this instance wins.
            return OnboardingNavigationFragment().apply {
                this.boxSearchViewModel = boxSearchViewModel
                this.insetFlags = insetSetup.toPair()
            }
        }
    }
}
