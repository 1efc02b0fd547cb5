package de.zalriza.android.one.pelririo.modules.galmerex

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import viewstates.InternetProviderModuleState
import app.router.info.RouterType
import tariff.AccessType
import stephandler.StepHandler
import wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingLineConfig
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLineConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import java.net.SocketException

class WizardStepVerifyInternetConnection(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    stepId = "GalmeRexModule_route_provider_verify_internet_connection_screen",
    presentableId = "ee_screen_provider_verify_internet_connection",
    hasAhaScreen = false,
) {

    /**
     * Plain fields, not Compose state: changing them triggers no recomposition, so the screen
     * shows them on the next recomposition.
     */
    private var configurationDone = false
    private var reconnectShown = false
    private var restartRequested = false

    @Composable
    override fun render(stepHandler: StepHandler) {
        val moduleState = viewModel.screenState.collectAsStateWithLifecycle()

        val context = LocalContext.current

        // Zero until the first effect records the start time.
        val startingTimeMillis = remember { mutableLongStateOf(0L) }
        val screenState = remember { mutableStateOf<Status>(Status.Loading) }
        val lineConfigState = remember { mutableStateOf<LineDesignPair>(PendingLineConfig(context)) }

        val moduleStateValue = moduleState.value

        LaunchedEffect(Unit) {
            stepHandler.setNextButtonVisible(false)
            stepHandler.setCompleted(false)
            val state = moduleState.value

            if (state is InternetProviderModuleState.InternetVerificationCrossState && state.type is InternetProviderModuleState.CrossStateType.ProgressState) {
                // Throws if the tariff is null while verification is in progress.
                viewModel.setTariffDescription(viewModel.internetState.tariff?.description!!)
            }

            startingTimeMillis.longValue = System.currentTimeMillis()
        }

        // Keyed on the collected value, so this reruns on every module state change and cancels
        // the previous run, including a pending delay in handleVerificationFailure.
        LaunchedEffect(moduleStateValue) {
            val state = moduleState.value
            when (state) {
                is InternetProviderModuleState.InternetConfigurationCompleteCrossState -> {
                    val status = handleConfigurationComplete(state, stepHandler)
                    lineConfigState.value = SuccessLineConfig(context)
                    // A Loading result still displays as Success; progress is signalled only
                    // through setLoadingState.
                    screenState.value = if (status == Status.Error) Status.Error else Status.Success
                    stepHandler.setLoadingState(status == Status.Loading)
                }

                is InternetProviderModuleState.InternetVerificationCrossState -> {
                    val (uplink, status) = handleInternetVerificationCrossState(
                        state,
                        stepHandler,
                        startingTimeMillis.longValue,
                        context,
                        viewModel.accessType ?: AccessType.UNKNOWN,
                        viewModel.internetState.routerType
                    )
                    lineConfigState.value = uplink
                    screenState.value = status
                    // Restarts the timing window from the moment of success.
                    if (status == Status.Success) startingTimeMillis.longValue = System.currentTimeMillis()
                }

                else -> {
                    // Only the two cross states are valid here; any other state aborts rendering.
                    throw IllegalStateException("WizardStepVerifyInternetConnection received unexpected module state: ${moduleState.value}.")
                }
            }
        }

        showVerifyInternetConnectionScreen(
            brandColorResId = viewModel.brandColorResId,
            status = screenState.value,
            lineDesign = lineConfigState.value,
            isRestartRequested = restartRequested,
            configurationDone = configurationDone,
            reconnectShown = reconnectShown,
            accessType = viewModel.accessType ?: AccessType.UNKNOWN,
            ongoingInitialSetup = viewModel.internetState.tariff!!.tariffUid,
            tariffName = viewModel.internetState.tariffName ?: viewModel.internetState.tariffCatalog!!.title,
            routerType = viewModel.internetState.routerType
        )
    }

    override fun onEnter() {
        super.onEnter()

        // Reset on each entry so a revisited step does not keep flags from an earlier pass.
        configurationDone = false
        reconnectShown = false
        restartRequested = false

    }

    override fun onRefresh() {
        viewModel.refresh()
        super.onRefresh()
    }

    private fun reportConfigurationFailure(stepHandler: StepHandler, failureReason: Int?) {
        Logger.instance.error(
            "WizardStepVerifyInternetConnection",
            "error during completing the internetConfiguration (set to DONE), failureReason: $failureReason"
        )
        // A failed configuration still completes the step.
        configurationDone = true
        stepHandler.setCompleted(true)
    }

    private suspend fun handleConfigurationComplete(
        state: InternetProviderModuleState.InternetConfigurationCompleteCrossState,
        stepHandler: StepHandler,
    ): Status {
        return when (val type = state.type) {
            is InternetProviderModuleState.CrossStateType.ProgressState -> Status.Loading
            is InternetProviderModuleState.CrossStateType.Error -> {
                reportConfigurationFailure(stepHandler, type.failureReason)
                Status.Error
            }

            is InternetProviderModuleState.CrossStateType.SuccessState -> {
                stepHandler.setNextButtonVisible(true)
                Status.Success
            }
        }
    }

    private suspend fun handleInternetVerificationCrossState(
        state: InternetProviderModuleState.InternetVerificationCrossState,
        stepHandler: StepHandler,
        startingTimeMillis: Long,
        context: Context,
        accessType: AccessType,
        meshRepeaterUplinkType: RouterType?
    ): Pair<LineDesignPair, Status> {
        // Built before branching so every outcome returns the same uplink view.
        val uplink = createUplinkView(state.type, context, accessType, meshRepeaterUplinkType)
        when (val type = state.type) {
            is InternetProviderModuleState.CrossStateType.ProgressState -> {
                return Pair(uplink, Status.Loading)
            }

            is InternetProviderModuleState.CrossStateType.Error -> {
                if (viewModel.internetState.providerId == "1und1_sofortstart") {
                    // Suspends until errorFlow emits; for this provider a SocketException keeps
                    // the screen loading and skips failure handling, so polling is not cancelled
                    // here.
                    val fastPoolingError = viewModel.errorFlow.first()
                    if (fastPoolingError?.exception is SocketException) {
                        Logger.instance.error(
                            "WizardStepVerifyInternetConnection",
                            "connection error during internet verification - will continue polling"
                        )
                        return Pair(uplink, Status.Loading)
                    }
                }
                handleVerificationFailure(stepHandler, type.failureReason, startingTimeMillis)
                return Pair(uplink, Status.Error)
            }

            is InternetProviderModuleState.CrossStateType.SuccessState -> {
                // Polling stops once verification succeeds; if the restart timer expires, the
                // default error bottom sheet is enabled.
                restartRequested = true
                viewModel.cancelPolling()
                viewModel.startRestartTimer { handleRestartTimeout(stepHandler) }
                return Pair(uplink, Status.Success)
            }
        }
    }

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
        val value = viewModel.screenState.value
        viewModel.cancelPolling()

        val isZeroTouchActive = value is InternetProviderModuleState.ConnectionCheckRoute
        val isOneTouchActive = value is InternetProviderModuleState.ProviderSetupRoute.PreparationRoute
        Logger.instance.error(
            "WizardStepVerifyInternetConnection",
            "error during internet verification failureReason: $failureReason"
        )
        Logger.instance.error(
            "WizardStepVerifyInternetConnection",
            "isZeroTouchActive: $isZeroTouchActive\nisOneTouchActive: $isOneTouchActive"
        )
        // On these routes the step is not marked completed; only the back button is shown.
        if (isZeroTouchActive || isOneTouchActive) {
            // wait until three seconds have passed since the verification started
            val waitTime = 3_000L - (System.currentTimeMillis() - startingTimeMillis).coerceAtLeast(0L)
            delay(waitTime)
            stepHandler.setPrevButtonVisible(true)
            return
        }

        // Any other route ends the step as completed despite the failure.
        configurationDone = true
        stepHandler.setCompleted(true)
    }

    companion object
}
