/*
 * Runs a wizard step that waits for a router's internet connection to be verified and shows
 * progress, success or troubleshooting help. The step's render collects the view model's route
 * state and passes each new value to one of two handlers, chosen by route type. Each handler
 * drives the step handler's buttons and completion, and returns a status and line design that are
 * stored in remembered Compose state. Three plain fields on the step record failure, success and a
 * help flag. The stateless screen composable reads them as isError, isSuccess and showHelp, and
 * onEnter clears them each time the step is entered.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.router.info.RouterType
import app.tariff.AccessType
import stephandler.StepHandler
import app.wizard.WizardStep
import app.internet2.InternetRoute.LoadState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingLineConfig
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLineConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import java.net.SocketException
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsBulletListItem
import fds.atoms.FdsHint
import app.internet2.InternetRoute
import ui.theme.AvmThemeAccessor
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionMedium
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.ConnectionTechnologyIcon
import de.zalriza.android.one.pelririo.views.ErrorLineConfig
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.SuccessLine
import de.zalriza.android.one.pelririo.views.SuccessToErrorLine
import de.zalriza.android.one.pelririo.views.SuccessToPendingLine
import de.zalriza.android.one.utils.UrlHelper

/**
 * The step cannot be left backward through the wizard's default navigation. The previous button is
 * only turned on again by the zero-touch and one-touch failure path in handleVerificationFailure.
 */
class WizardStepVerifyInternetConnection(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_provider_verify_internet_connection_screen",
    screenName = "ee_screen_provider_verify_internet_connection",
    canGoBackward = false,
) {

    /**
     * Set only on a failure that is not retried, by either reportConfigurationFailure or the final
     * branch of handleVerificationFailure. The screen receives it as isError, which switches the
     * title to an error text and shows the troubleshooting block.
     */
    private var configurationDone = false
    /**
     * Passed to the screen as showHelp. In this class it is only ever reset to false.
     */
    private var reconnectShown = false
    /**
     * Set on any SuccessState, whether the route is typed or verifiable. The screen receives it as
     * isSuccess, which selects the success title and body text.
     */
    private var restartRequested = false

    @Composable
    override fun render(stepHandler: StepHandler) {
        // Lifecycle-aware collection, so route updates stop arriving while the lifecycle is below
        // its started state.
        val moduleState = viewModel.internetRouteState.collectAsStateWithLifecycle()

        val context = LocalContext.current

        // Holds the time the verification started, in epoch milliseconds, for the three-second
        // minimum wait in handleVerificationFailure. It stays 0 until the first effect writes it.
        val startingTimeMillis = remember { mutableLongStateOf(0L) }
        val screenState = remember { mutableStateOf<Status>(Status.Loading) }
        // Starts as the pending line so that the first frame shows a connection in progress before
        // any route state has been handled.
        val lineConfigState = remember { mutableStateOf<LineDesignPair>(PendingLineConfig(context)) }

        val moduleStateValue = moduleState.value

        // Keyed on Unit, so it runs once each time render enters composition. It hides the next
        // button and clears completion before any route result can set them again.
        LaunchedEffect(Unit) {
            stepHandler.setNextButtonVisible(false)
            stepHandler.setCompleted(false)
            val state = moduleState.value

            if (state is InternetRoute.VerifiableRoute && state.type is LoadState.ProgressState) {
                // The connection of the chosen tariff is checked (again) while verification is in
                // progress; a restart that does not end in time shows the reconnect sheet.
                viewModel.startConnectionTest { handleRestartTimeout(stepHandler) }
            }

            // The start time is written after the connection test is started, so the failure wait
            // counts from this moment.
            startingTimeMillis.longValue = System.currentTimeMillis()
        }

        // Reruns on every new collected value, and Compose cancels the run still in progress. A
        // pending three-second delay in handleVerificationFailure is therefore dropped if a newer
        // state arrives first. The three fields are plain fields, not Compose state. The screen
        // only sees their new values when a state write, such as the ones below, causes a
        // recomposition.
        LaunchedEffect(moduleStateValue) {
            val state = moduleState.value
            when (state) {
                is InternetRoute.TypedRoute -> {
                    val status = handleConfigurationComplete(state, stepHandler)
                    lineConfigState.value = SuccessLineConfig(context)
                    // A ProgressState comes back as Loading, yet the screen shows Success. Only
                    // the step handler's loading flag reflects progress. For example, Loading
                    // gives screenState Success and setLoadingState(true), while Error gives Error
                    // and setLoadingState(false).
                    screenState.value = if (status == Status.Error) Status.Error else Status.Success
                    stepHandler.setLoadingState(status == Status.Loading)
                }

                is InternetRoute.VerifiableRoute -> {
                    val (uplink, status) = handleInternetVerificationCrossState(
                        state,
                        stepHandler,
                        startingTimeMillis.longValue,
                        context,
                        viewModel.getAccessType() ?: AccessType.UNKNOWN,
                        viewModel.internetState.deviceType
                    )
                    // The returned line design and status come from the same route state, so the
                    // connection lines and the header always agree.
                    lineConfigState.value = uplink
                    screenState.value = status
                    // Restarting the clock on success means a later failure waits three seconds
                    // measured from that success, not from the step's entry.
                    if (status == Status.Success) startingTimeMillis.longValue = System.currentTimeMillis()
                }

                else -> {
                    // Any route type other than the two handled ones ends the step with an
                    // exception. The step must only be shown while the route is typed or
                    // verifiable.
                    throw IllegalStateException("WizardStepVerifyInternetConnection received unexpected module state: ${moduleState.value}.")
                }
            }
        }

        // Requires a non-null tariff. When galmeRexDeviceId is null, galmeRexConfig must also be
        // non-null, or the non-null assertions throw.
        VerifyInternetConnectionScreen(
            statusIconRes = viewModel.brandColorResId,
            status = screenState.value,
            lineDesign = lineConfigState.value,
            isSuccess = restartRequested,
            isError = configurationDone,
            showHelp = reconnectShown,
            access = viewModel.getAccessType() ?: AccessType.UNKNOWN,
            connectionId = viewModel.internetState.tariff!!.tariffUid,
            connectionName = viewModel.internetState.galmeRexDeviceId ?: viewModel.internetState.galmeRexConfig!!.title,
            meshUplinkType = viewModel.internetState.deviceType
        )
    }

    /**
     * The step instance outlives a single visit, so the flags are cleared here. Without this, a
     * re-entered step would start with the previous visit's error or success title.
     */
    override fun onEnter() {
        super.onEnter()

        configurationDone = false
        reconnectShown = false
        restartRequested = false

    }

    /**
     * Closes the internet setup in the view model before the base refresh runs.
     */
    override fun onRefresh() {
        viewModel.closeInternetSetup()
        super.onRefresh()
    }

    /**
     * Logs the failure reason, then marks the step as failed and completed. The completed flag is
     * set even though the configuration did not succeed.
     */
    private fun reportConfigurationFailure(stepHandler: StepHandler, failureReason: Int?) {
        Logger.instance.error(
            "WizardStepVerifyInternetConnection",
            "error during completing the internetConfiguration (set to DONE), failureReason: $failureReason"
        )
        configurationDone = true
        stepHandler.setCompleted(true)
    }

    private suspend fun handleConfigurationComplete(
        state: InternetRoute.TypedRoute,
        stepHandler: StepHandler,
    ): Status {
        // Maps the typed route's load state to a status. Only ErrorState and SuccessState change
        // the step handler or the flags, while ProgressState returns Loading with no side effects.
        return when (val type = state.type) {
            is LoadState.ProgressState -> Status.Loading
            is LoadState.ErrorState -> {
                reportConfigurationFailure(stepHandler, type.failureReason)
                Status.Error
            }

            is LoadState.SuccessState -> {
                // marked done: the connection was verified (a fast box leaves no verified state to see)
                restartRequested = true
                stepHandler.setNextButtonVisible(true)
                stepHandler.setCompleted(true)
                Status.Success
            }
        }
    }

    /**
     * Handles a route that is still being verified. It returns the line design and the status the
     * effect stores, and starts or stops polling as a side effect.
     */
    private suspend fun handleInternetVerificationCrossState(
        state: InternetRoute.VerifiableRoute,
        stepHandler: StepHandler,
        startingTimeMillis: Long,
        context: Context,
        accessType: AccessType,
        meshRepeaterUplinkType: RouterType?
    ): Pair<LineDesignPair, Status> {
        // Chosen before branching, so every outcome returns the line design that matches the
        // current load state, fiber or ONT included.
        val uplink = selectUplinkView(state.type, context, accessType, meshRepeaterUplinkType)
        when (val type = state.type) {
            is LoadState.ProgressState -> {
                return Pair(uplink, Status.Loading)
            }

            is LoadState.ErrorState -> {
                // For this one provider device id, an error is first checked against the view
                // model's latest reported error, taken as the first value of errorFlow. A
                // SocketException there is treated as a passing connection drop. The method
                // returns Loading and skips handleVerificationFailure, so polling is not stopped.
                if (viewModel.internetState.providerDeviceId == "1und1_sofortstart") {
                    val fastPoolingError = viewModel.errorFlow.first()
                    if (fastPoolingError?.exception is SocketException) {
                        Logger.instance.error(
                            "WizardStepVerifyInternetConnection",
                            "connection error during internet verification - will continue polling"
                        )
                        return Pair(uplink, Status.Loading)
                    }
                }
                // Any other error is handled as a real failure. That can stop polling, wait out
                // the minimum time, and either reopen back navigation or mark the step failed.
                handleVerificationFailure(stepHandler, type.failureReason, startingTimeMillis)
                return Pair(uplink, Status.Error)
            }

            is LoadState.SuccessState -> {
                // Success stops polling and registers the restart timeout handler on the view
                // model. If the later restart does not finish in time, the reconnect sheet is
                // offered.
                restartRequested = true
                viewModel.stopPolling()
                viewModel.setOnRestartTimeout { handleRestartTimeout(stepHandler) }
                return Pair(uplink, Status.Success)
            }
        }
    }

    /**
     * Shared by the connection test started on entry and the restart timeout set on success. In
     * both cases it only enables the step handler's default error bottom sheet.
     */
    private fun handleRestartTimeout(stepHandler: StepHandler) {
        Logger.instance.warn(
            "WizardStepVerifyInternetConnection",
            "HandleRestart has reached timeout - show reconnect bottom sheet"
        )
        stepHandler.setDefaultErrorBottomSheetEnabled(true)
    }

    private suspend fun handleVerificationFailure(
        stepHandler: StepHandler,
        failureReason: Int?,
        startingTimeMillis: Long
    ) {
        // The route state is read from the view model at call time, not taken from the state that
        // led here. The zero-touch and one-touch checks reflect whatever route is current.
        val value = viewModel.internetRouteState.value
        viewModel.stopPolling()

        val isZeroTouchActive = value is InternetRoute.ConnectionCheckRoute
        val isOneTouchActive = value is InternetRoute.ProviderSetupRoute.PreparationRoute
        Logger.instance.error(
            "WizardStepVerifyInternetConnection",
            "error during internet verification failureReason: $failureReason"
        )
        Logger.instance.error(
            "WizardStepVerifyInternetConnection",
            "isZeroTouchActive: $isZeroTouchActive\nisOneTouchActive: $isOneTouchActive"
        )
        if (isZeroTouchActive || isOneTouchActive) {
            // wait until three seconds have passed since the verification started
            val waitTime = 3_000L - (System.currentTimeMillis() - startingTimeMillis).coerceAtLeast(0L)
            delay(waitTime)
            // In these two setup modes the step stays open, neither completed nor marked failed,
            // and the user gets the previous button to go back.
            stepHandler.setPrevButtonVisible(true)
            return
        }

        // Every other failure marks the step as failed and completed, which switches the screen to
        // the troubleshooting content.
        configurationDone = true
        stepHandler.setCompleted(true)
    }

    companion object
}

/**
 * Shows troubleshooting help that depends on the access type. Fiber gets one text and a help
 * button. Every other access type gets texts shaped by the mesh uplink, followed by a general
 * hint.
 */
@Composable
private fun ShowVerifyConnectionError(
    modifier: Modifier,
    access: AccessType,
    meshUplinkType: RouterType?,
) {
    val context = LocalContext.current

    Column(
        modifier = modifier,
    ) {
        when (access) {
            AccessType.MOBILE,
            AccessType.ATA,
            AccessType.WIFI,
            AccessType.UNKNOWN,
            AccessType.CABLE,
            AccessType.DSL,
                -> {

                // An ONT or third-party-router uplink shows a single plain text. Any other uplink
                // shows two bullet items, the second troubleshooting text first.
                if (meshUplinkType == RouterType.ONT || meshUplinkType == RouterType.THIRD_PARTY_ROUTER) {
                    Body1Text(text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_1))
                } else {
                    FdsBulletListItem(
                        text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_1),
                    )
                    FdsBulletListItem(
                        text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_0),
                    )
                }
                FdsHint(
                    text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_more_question),
                    subText = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_more_description),
                    modifier = Modifier.padding(top = AvmThemeAccessor.spacings.sectionSpacing),
                )
            }

            AccessType.FIBER -> {
                Body1Text(text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_1))
                // For fiber, the hint carries a tertiary button that opens a help URL read from a
                // string resource. It does not show the subtext that the other access types get.
                FdsHint(
                    text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_more_question_fiber),
                    modifier = Modifier.padding(top = AvmThemeAccessor.spacings.sectionSpacing),
                    content = {
                        AvmButton(
                            buttonType = ButtonVariant.TERTIARY_NO_PADDING,
                            text = stringResource(R.string.button_text_help),
                            onClick = { UrlHelper.openUrlFromResource(context, R.string.mesh_router_set_up_connection_troubleshoot_more_url_fiber) },
                            icon = R.drawable.ic_open_external,
                        )
                    },
                )
            }
        }
    }
}

/**
 * Stateless screen whose content depends entirely on its parameters. The title, body text, error
 * block and help text are all chosen from isError, isSuccess, showHelp and the uplink type.
 */
@Suppress("detekt:LongParameterList")
@Composable
private fun VerifyInternetConnectionScreen(
    @DrawableRes statusIconRes: Int,
    status: Status,
    lineDesign: LineDesignPair,
    isSuccess: Boolean,
    isError: Boolean,
    showHelp: Boolean,
    access: AccessType,
    connectionId: String?,
    connectionName: String?,
    meshUplinkType: RouterType?,
) {
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.pageSpacing,
                end = AvmThemeAccessor.spacings.pageSpacing,
                bottom = AvmThemeAccessor.spacings.pageSpacing,
            ).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Status header title
        HeaderSectionWithIcon(
            title =
                if (meshUplinkType == RouterType.THIRD_PARTY_ROUTER) {
                    // Uplink to a third-party router
                    if (isError) {
                        // For every title, isError is checked before isSuccess. An error wins even
                        // if a success was recorded earlier in the same visit.
                        stringResource(R.string.mesh_router_set_up_connection_lost)
                    } else if (isSuccess) {
                        stringResource(R.string.mesh_router_set_up_connection_success_3rd_party_router)
                    } else {
                        stringResource(R.string.mesh_router_set_up_connection_progress_3rd_party_router)
                    }
                } else {
                    // Any other uplink
                    if (isError) {
                        stringResource(R.string.mesh_router_set_up_connection_error)
                    } else if (isSuccess) {
                        stringResource(R.string.mesh_router_set_up_connection_success)
                    } else {
                        stringResource(R.string.mesh_router_set_up_connection_loading)
                    }
                },
            state = status,
            modifier =
                Modifier
                    .padding(
                        bottom = AvmThemeAccessor.spacings.headerSpacing,
                    ),
        )

        // Uplink lines
        ConnectionStateView(
            statusIconRes = statusIconRes,
            lineDesignPair = lineDesign,
            toLeftSideLogoId = if (meshUplinkType == RouterType.THIRD_PARTY_ROUTER) R.drawable.ic_router_large else null,
        ) {
            // An ONT uplink always shows the ONT icon, even when the access type is fiber. The
            // fiber icon only appears for fiber access without an ONT uplink.
            if (meshUplinkType == RouterType.ONT) {
                ConnectionTechnologyIcon(ConnectionMedium.ONT)
            } else {
                // Access types other than fiber add no technology icon to the connection view.
                when (access) {
                    AccessType.MOBILE,
                    AccessType.ATA,
                    AccessType.WIFI,
                    AccessType.UNKNOWN,
                    AccessType.CABLE,
                    AccessType.DSL,
                        -> Unit

                    AccessType.FIBER -> {
                        ConnectionTechnologyIcon(ConnectionMedium.FIBER)
                    }
                }
            }
        }

        // Status text
        AnimatedVisibility(
            visible = !isError,
        ) {
            Column {
                Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.sectionSpacing))
                // The body text is hidden whenever isError is true. It and the error block below
                // are never visible together.
                Body1Text(
                    modifier = Modifier.fillMaxWidth(),
                    text =
                        if (isSuccess) {
                            // Success text precedence: a third-party router uplink first, then the
                            // specific connection id compared here, then a text naming
                            // connectionName. The generic success text is used when the name is
                            // null.
                            if (meshUplinkType == RouterType.THIRD_PARTY_ROUTER) {
                                stringResource(R.string.mesh_router_set_up_internet_route_connection_content_success_3rd_party_router)
                            } else if (connectionId == "oma_lan") {
                                stringResource(R.string.mesh_router_set_up_internet_route_connection_content_success)
                            } else {
                                connectionName?.let { stringResource(R.string.mesh_router_set_up_internet_route_connection_content_success_with_router, it) }
                                    ?: stringResource(R.string.mesh_router_set_up_internet_route_connection_content_success)
                            }
                        } else {
                            stringResource(id = R.string.mesh_router_set_up_internet_route_connection_content_loading)
                        },
                )
            }
        }

        // Error content
        AnimatedVisibility(
            visible = isError,
        ) {
            ShowVerifyConnectionError(
                modifier = Modifier.padding(top = AvmThemeAccessor.spacings.sectionSpacing),
                access = access,
                meshUplinkType = meshUplinkType,
            )
        }

        // Help content
        AnimatedVisibility(visible = showHelp) {
            // Shown independently of the error and status blocks, whenever showHelp is true.
            Body1Text(text = stringResource(R.string.mesh_router_set_up_connection_help))
        }
    }
}

/**
 * Maps a load state to the connection line design. Fiber access or an ONT uplink gets line
 * variants whose names start from a success segment. All other cases get the plain pending,
 * success or error configs. For example, fiber in ProgressState gives SuccessToPendingLine, while
 * DSL in ProgressState gives PendingLineConfig.
 */
private fun selectUplinkView(
    routeState: InternetRoute.LoadState,
    context: Context,
    access: AccessType,
    meshUplinkType: RouterType?,
): LineDesignPair =
    if (access == AccessType.FIBER || meshUplinkType == RouterType.ONT) {
        when (routeState) {
            is InternetRoute.LoadState.ProgressState -> SuccessToPendingLine(context)
            is InternetRoute.LoadState.SuccessState -> SuccessLine(context)
            is InternetRoute.LoadState.ErrorState -> SuccessToErrorLine(context)
        }
    } else {
        when (routeState) {
            is InternetRoute.LoadState.ProgressState -> PendingLineConfig(context)
            is InternetRoute.LoadState.SuccessState -> SuccessLineConfig(context)
            is InternetRoute.LoadState.ErrorState -> ErrorLineConfig(context)
        }
    }
