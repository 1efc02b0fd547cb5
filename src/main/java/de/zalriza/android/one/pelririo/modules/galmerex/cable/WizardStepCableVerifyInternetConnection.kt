/*
 * Runs the wizard page that checks the cable internet connection. It watches the view model's
 * route state, shows verification states on screen and turns configuration-completion states into
 * step-handler calls. Render collects the route flow and copies each verification state into a
 * remembered viewState, so the page keeps showing the last one after the route moves on to
 * completion. A LaunchedEffect per state change opens bottom sheets, toggles loading, navigates or
 * finishes the step. VerificationScreen draws the page, and its retry button starts a new
 * provisioning sync. A successful completion sets a reconnect flag that onRefresh acts on and
 * onEnter clears.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import kotlinx.coroutines.delay
import app.internet2.CableRoute
import app.internet2.InternetRoute
import app.wizard.WizardStep
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.ErrorDoubleLineConfig
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingToUnknownLine
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLine
import de.zalriza.android.one.pelririo.views.SuccessToErrorLine
import de.zalriza.android.one.pelririo.views.SuccessToPendingLine
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.fds.textviews.Body1Text
import app.fds.textviews.Body2Text
import ui.theme.AvmThemeAccessor
import app.tariff.Provider2

/**
 * Wizard step bound to one PelriRioViewModel, whose route flow decides both what is drawn and when
 * the step completes.
 */
class WizardStepCableVerifyInternetConnection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "GalmeRexModule_route_provider_cable_verify_connection",
    "ee_screen_provider_cable_verify_connection",
    false,
) {
    /**
     * Set only after configuration completion succeeds and cleared on every onEnter, so onRefresh
     * asks for a reconnect only after that success in the current visit.
     */
    private var reconnectPending: Boolean = false

    companion object {
        /**
         * Tag for the warning logged when completing the configuration fails.
         */
        private val TAG = WizardStepCableVerifyInternetConnection::class.simpleName
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Runs on every recomposition, so the generic loading flag is reset each time the page is
        // drawn; the completion branch below drives loading through setLoadingState instead.
        stepHandler.setLoading(false)
        // Collected with lifecycle awareness, so no new route states are delivered while the
        // screen is below its started lifecycle state.
        val moduleState by viewModel.getInternetRoutes().collectAsStateWithLifecycle()
        // Stays 0 until a SyncSuccess arrives. If completion succeeds without one, the elapsed
        // time is the whole clock value and the later delay is negative, so it returns at once.
        var startTime by remember { mutableLongStateOf(0L) }
        // remembered but not read in this step
        var restartPending by remember { mutableStateOf(false) }
        // Starts at SyncPreparing and only ever takes verification states. During
        // ConfigurationComplete the page therefore keeps drawing the last verification page,
        // typically SyncSuccess.
        var viewState by remember {
            mutableStateOf<CableRoute.CableVerifyConnection>(
                CableRoute.CableVerifyConnection.SyncPreparing,
            )
        }
        // Only verification and completion routes show this page; any other route finishes the
        // step at once in the else branch.
        if (moduleState is CableRoute.CableVerifyConnection || moduleState is CableRoute.ConfigurationComplete) {
            // Keyed on moduleState, so each new route state cancels the previous coroutine,
            // including a pending minimum-display delay, and starts a fresh one.
            LaunchedEffect(moduleState) {
                // ConfigurationComplete is not a verification state, so it must not overwrite
                // viewState; otherwise the screen would lose its last page.
                if (moduleState is CableRoute.CableVerifyConnection) {
                    viewState = moduleState as CableRoute.CableVerifyConnection
                }
                when (moduleState) {
                    is CableRoute.CableVerifyConnection.SyncOnGoing,
                    is CableRoute.CableVerifyConnection.SyncPreparing,
                    -> {
                        // do nothing
                    }
                    is CableRoute.CableVerifyConnection.SyncFailure,
                    is CableRoute.CableVerifyConnection.ActivationFailure,
                    -> stepHandler.showErrorBottomSheet(true)
                    is CableRoute.CableVerifyConnection.SyncSuccess -> {
                        // store time when success screen gets visible
                        startTime = System.currentTimeMillis()
                        // Registers what happens when restart handling times out: the reconnect
                        // bottom sheet opens. The retry button registers the same callback again
                        // before each new sync.
                        viewModel.setOnRestartTimeout {
                            Logger.info("HandleRestart has reached timeout - show reconnect bottom sheet")
                            // Handling restart reached the timeout show reconnect bottomSheet
                            stepHandler.showReconnectBottomSheet(true)
                        }
                    }
                    is CableRoute.ConfigurationComplete -> {
                        // The cast is needed because moduleState is a delegated property and
                        // cannot be smart-cast.
                        val configurationComplete = moduleState as CableRoute.ConfigurationComplete
                        // The handler shows loading exactly while completion is in progress and
                        // hides it for both error and success.
                        stepHandler.setLoadingState(
                            configurationComplete.type is InternetRoute.LoadState.ProgressState,
                        )
                        // Only the error branch can navigate onward and only the success branch
                        // completes the step; progress just waits for the next state.
                        when (configurationComplete.type) {
                            is InternetRoute.LoadState.ProgressState -> {
                                // do nothing
                            }
                            is InternetRoute.LoadState.ErrorState -> {
                                // The cast is repeated because configurationComplete.type is not
                                // smart-cast here.
                                val failureReason =
                                    (configurationComplete.type as InternetRoute.LoadState.ErrorState).failureReason
                                Logger.warn(
                                    TAG,
                                    "error during completing the internetConfiguration (set to DONE), failureReason: $failureReason",
                                )
                                // Comparing with true treats null the same as false, so the step
                                // advances only when re-entering data is explicitly allowed;
                                // otherwise the user stays on this page.
                                if ((configurationComplete.type as InternetRoute.LoadState.ErrorState).canReEnterData == true) {
                                    stepHandler.navigateNext()
                                }
                            }
                            is InternetRoute.LoadState.SuccessState -> {
                                // Set before the delay, so a refresh during the wait already
                                // triggers ensureReconnected.
                                setReconnectPending(true)
                                // keep the success screen visible for at least 3 seconds
                                val extraDelay = 3000 - (System.currentTimeMillis() - startTime).coerceAtLeast(0L)
                                // Example: SyncSuccess at 10000 ms and completion success at 11200
                                // ms give 1200 ms elapsed, so it waits 1800 ms; with 3500 ms
                                // elapsed the value is negative and there is no wait.
                                delay(extraDelay)
                                // Reached only if no newer route state cancelled this effect
                                // during the delay.
                                stepHandler.setCompleted(true)
                            }
                        }
                    }
                    else -> {
                        // only verification and completion states reach this block
                    }
                }
            }
            // The view model's brand colour resource goes into the screen's step parameter and
            // ends up as the status icon resource.
            VerificationScreen(viewModel.getBrandColorResId(), viewState) {
                // Re-registered before each retry, so a timeout during the new sync opens the
                // reconnect sheet again.
                viewModel.setOnRestartTimeout {
                    Logger.info("HandleRestart has reached timeout - show reconnect bottom sheet")
                    // Handling restart reached the timeout show reconnect bottomSheet
                    stepHandler.showReconnectBottomSheet(true)
                }
                // Starts a new sync; its progress comes back through the route flow and re-enters
                // the LaunchedEffect above.
                viewModel.tryCableConnectionProvisioningSync()
            }
        } else {
            // Keyed on moduleState, so completion is signalled once per non-verification state
            // rather than on every recomposition.
            LaunchedEffect(moduleState) {
                stepHandler.setCompleted(true)
            }
        }
    }

    /**
     * Calls the base entry logic first, then clears any reconnect request left from an earlier
     * visit.
     */
    override fun onEnter() {
        super.onEnter()
        reconnectPending = false
    }

    /**
     * Reconnects before the base refresh runs, and only when completion has succeeded in this
     * visit.
     */
    override fun onRefresh() {
        if (reconnectPending) {
            viewModel.ensureReconnected()
        }
        super.onRefresh()
    }

    /**
     * Public setter, also used from the success branch of Render.
     */
    fun setReconnectPending(pending: Boolean) {
        reconnectPending = pending
    }
}

/**
 * Renders one verification page for the given state. Every `when` below has no `else`, so adding a
 * state to CableRoute.CableVerifyConnection forces each one to be updated.
 */
@Composable
private fun VerificationScreen(
    step: Int,
    state: CableRoute.CableVerifyConnection,
    actionButtonCallback: () -> Unit = {},
) {
    // Context for building the status-line designs, which take it as a constructor argument.
    val context = LocalContext.current
    // Header, status line, description, failure texts and button are placed in this order inside
    // the page scaffold.
    WizardPageScaffold {
        //  Headline Status View
        val (labelText, statusHeadlineByState) =
            when (state) {
                is CableRoute.CableVerifyConnection.SyncPreparing ->
                    Pair(
                        stringResource(R.string.res_0x7f120741_ee_cable_internetprovider_is_starting_title),
                        Status.Loading,
                    )

                is CableRoute.CableVerifyConnection.SyncOnGoing ->
                    Pair(
                        stringResource(R.string.res_0x7f120740_ee_cable_internetprovider_is_running_title),
                        Status.Loading,
                    )

                is CableRoute.CableVerifyConnection.SyncFailure ->
                    Pair(
                        stringResource(R.string.res_0x7f12073f_ee_cable_internetprovider_failed_title),
                        Status.Error,
                    )

                is CableRoute.CableVerifyConnection.SyncSuccess ->
                    Pair(
                        stringResource(R.string.res_0x7f120742_ee_cable_internetprovider_is_success_title),
                        Status.Success,
                    )

                is CableRoute.CableVerifyConnection.ActivationFailure ->
                    Pair(
                        stringResource(R.string.res_0x7f1207c6_ee_module_activation_failed_title),
                        Status.Error,
                    )
            }

        // Both failure states show the error icon and both sync-start states show loading; only
        // the title text tells them apart.
        HeaderSectionWithIcon(
            title = labelText,
            state = statusHeadlineByState,
            modifier = Modifier.padding(bottom = AvmThemeAccessor.spacings.m),
        )

        // Wizard Status Line View
        val stateLine: LineDesignPair =
            when (state) {
                is CableRoute.CableVerifyConnection.SyncPreparing -> PendingToUnknownLine(context)
                is CableRoute.CableVerifyConnection.SyncOnGoing -> SuccessToPendingLine(context)
                is CableRoute.CableVerifyConnection.SyncFailure -> ErrorDoubleLineConfig(context)
                is CableRoute.CableVerifyConnection.SyncSuccess -> SuccessLine(context)
                is CableRoute.CableVerifyConnection.ActivationFailure -> SuccessToErrorLine(context)
            }

        // The status icon comes from the caller's step value; the trailing content lambda is left
        // empty.
        ConnectionStateView(
            statusIconRes = step,
            lineDesignPair = stateLine,
        ) {}

        //  Description View
        val descriptionHeadlineText: String =
            when (state) {
                is CableRoute.CableVerifyConnection.SyncFailure ->
                    stringResource(R.string.res_0x7f12057f_ee_cable_internetprovider_failed_text)

                is CableRoute.CableVerifyConnection.SyncOnGoing ->
                    stringResource(R.string.res_0x7f120580_ee_cable_internetprovider_is_running_text)

                is CableRoute.CableVerifyConnection.SyncPreparing ->
                    stringResource(R.string.res_0x7f120581_ee_cable_internetprovider_is_starting_description)

                is CableRoute.CableVerifyConnection.SyncSuccess ->
                    stringResource(R.string.res_0x7f120582_ee_cable_internetprovider_is_success_text)

                is CableRoute.CableVerifyConnection.ActivationFailure -> state.provider.getActivationFailureString()
            }

        // For ActivationFailure this text depends on the provider, using the mapping in
        // getActivationFailureString at the end of the file.
        Body1Text(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = AvmThemeAccessor.spacings.l),
            text = descriptionHeadlineText,
        )

        // Extra failure texts are shown only for ActivationFailure and animate in and out as the
        // state changes.
        AnimatedVisibility(
            visible = state is CableRoute.CableVerifyConnection.ActivationFailure,
        ) {
            // Gives a smart cast so provider can be read; once the state is no longer
            // ActivationFailure, this draws nothing while the block animates out.
            if (state is CableRoute.CableVerifyConnection.ActivationFailure) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Body1Text(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(
                                    top = AvmThemeAccessor.spacings.small,
                                    bottom = AvmThemeAccessor.spacings.small,
                                    start = AvmThemeAccessor.spacings.medium,
                                ),
                        text =
                            when (state.provider) {
                                // Each of the two named providers gets its own text; any other
                                // provider gets an empty line.
                                Provider2.PROVIDER_VODAFONE -> stringResource(R.string.res_0x7f1205cb_ee_cable_internetprovider_failed_error_code_description_2_vodafone)
                                Provider2.PROVIDER_O2 -> stringResource(R.string.res_0x7f1205c9_ee_cable_internetprovider_failed_error_code_description_2_o2)
                                else -> ""
                            },
                    )
                    // Second line, with text for only one provider; all others leave it empty.
                    Body2Text(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(top = AvmThemeAccessor.spacings.m, start = AvmThemeAccessor.spacings.medium),
                        text =
                            when (state.provider) {
                                Provider2.PROVIDER_O2 -> stringResource(R.string.res_0x7f12050e_ee_cable_internetprovider_failed_error_code_description_1_o2)
                                else -> ""
                            },
                    )
                }
            }
        }

        // The retry button shows for every SyncFailure, but for ActivationFailure only with one
        // specific provider; the safe cast repeats the type check already made on the left.
        AnimatedVisibility(
            visible =
                state is CableRoute.CableVerifyConnection.SyncFailure || (
                    state is CableRoute.CableVerifyConnection.ActivationFailure &&
                        (state as? CableRoute.CableVerifyConnection.ActivationFailure)?.provider == Provider2.PROVIDER_VODAFONE
                ),
        ) {
            //  Action Button
            FdsButton(
                text = stringResource(id = R.string.res_0x7f1200e1_ee_action_seconnectionscheck),
                modifier =
                    Modifier
                        .padding(top = AvmThemeAccessor.spacings.large)
                        .fillMaxWidth(),
                variant = ButtonVariant.PRIMARY,
                onClick = actionButtonCallback,
            )
        }
    }
}

/**
 * Maps a provider to its activation-failure description, using the generic sync-failure text for
 * any provider without its own string; the suppression covers the long resource names.
 */
@Suppress("MaxLineLength")
@Composable
private fun Provider2.getActivationFailureString(): String =
    when (this) {
        Provider2.PROVIDER_VODAFONE -> stringResource(R.string.res_0x7f1205cb_ee_cable_internetprovider_failed_error_code_description_2_vodafone)
        Provider2.PROVIDER_O2 -> stringResource(R.string.res_0x7f1205c9_ee_cable_internetprovider_failed_error_code_description_2_o2)
        else -> stringResource(R.string.res_0x7f12057e_ee_cable_internetprovider_failed_text)
    }
