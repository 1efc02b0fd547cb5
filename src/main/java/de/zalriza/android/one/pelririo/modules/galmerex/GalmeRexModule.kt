/*
 * Runs the internet-setup part of the wizard as one flow and registers all of its step screens.
 * Every step shares the same view model. Navigation in both directions is worked out from that
 * view model's current internet route state and its route stack. Forward navigation returns the
 * current state's route. Backward navigation picks the most recent suitable state from the stack,
 * hands it to the view model through updateRoute, and falls back to the WizardFlow default when no
 * route is found. isBlocking combines setup status, the connection list and the router role into
 * one flag.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import analytics.PelriRioAnalytics
import app.extensions.secondToLastOrNull
import app.internet2.CableRoute
import app.internet2.CableRoute.CableInternetActivation
import app.internet2.CableRoute.CableNoCable
import app.internet2.CableRoute.CableVerifyConnection
import app.internet2.CableRoute.VodafoneFederalStateSelectionRequired
import app.internet2.RouteState.FiberSetupState
import app.internet2.RouteState.ProviderModemState.DeGlasfaserModemState.DeGlasfaserUnlockModemState
import app.internet2.RouteState.ProviderModemState.MnetEweModemState.MnetEweUnlockModemState
import app.internet2.RouteState.ProviderModemState.MnetEweFiberModemState.MnetEweFiberUnlockModemState
import app.internet2.RouteState.ProviderModemState.O2ModemState.O2UnlockModemState
import app.internet2.RouteState.ProviderModemState.OneUnOneModemState.OneUnOneUnlockModemState
import app.internet2.RouteState.ProviderModemState.FiberPloamAuthState
import app.internet2.RouteState.ProviderModemState.TelekomModemState.TelekomUnlockModemState
import app.internet2.RouteState.ProviderModemState.VodafoneModemState.VodafoneUnlockModemState
import app.internet2.RouteState.FiberConnectionState.FiberNoSfpState
import app.internet2.RouteState.FiberSfpChangeState.WrongSfpModuleState
import app.internet2.InternetRoute
import app.internet2.ProviderRoute
import app.wizard.WizardFlow
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.galmerex.cable.CableInternetActivationOnlineStep
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WaitForActivationStep
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableDeviceActivation
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableEstablishInternetConnection
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableInternetActivation
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableInternetActivationApp
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableInternetActivationTelephone
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableNoCable
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableNotReady
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableVerifyInternetConnection
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableVodafoneFederalStateSelection
import de.zalriza.android.one.pelririo.modules.galmerex.cable.WizardStepCableWalledGarden
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.ActivatingFiberModuleStep
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.FiberActivateModule
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.WizardStepFiberModeDetectionFailed
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.WizardStepFiberNotReady
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.nolight.WizardStepFiberNoLight
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.nolight.WizardStepFiberSavingLocation
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.wrongsfp.WizardStepFiberChangeSfpModule
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.wrongsfp.WizardStepFiberWrongSfpModule
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.WizardStepAuthenticationPloamPassword
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.WizardStepUnlockModem
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation.WizardStepDeviceActivation1und1
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation.WizardStepDeviceActivationDeutscheGlasfaser
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation.WizardStepDeviceActivationGeneric
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation.WizardStepDeviceActivationO2
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation.WizardStepDeviceActivationTelekom
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation.WizardStepDeviceActivationVodafone
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp.WizardStepFiberConnectSfpModule
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp.WizardStepFiberSelectSfpModule
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp.WizardStepPrepareSFPConnection
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.reconnect.WizardStepFiberConnectCable
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.reconnect.WizardStepFiberReconnectToTelbevia
import de.zalriza.android.one.pelririo.modules.galmerex.instant1und1.WizardStepAntennaAuthenticationSaving
import de.zalriza.android.one.pelririo.modules.galmerex.instant1und1.WizardStepAntennaTelephonySaving
import de.zalriza.android.one.pelririo.modules.galmerex.instant1und1.WizardStepAntennaVerifyInternetConnection
import de.zalriza.android.one.pelririo.modules.galmerex.instant1und1.WizardStepInternetAntenna1und1Auth
import de.zalriza.android.one.pelririo.modules.galmerex.instant1und1.WizardStepInternetAntenna1und1Hint
import de.zalriza.android.one.pelririo.modules.galmerex.instant1und1.WizardStepInternetAntenna1und1Loading
import de.zalriza.android.one.pelririo.modules.galmerex.instant1und1.WizardStepInternetAntenna1und1Telephony
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepMobileAuthInput
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.MobileInternetVerificationStep
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepMobileSimVerification
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepApnInput
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepApnSelectionRequired
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepMobileModemPreparation
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepMobilePhoneNumberSaving
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepMobileSimHint
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepMobileTariffDetection
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepSetupPhoneNumbers
import de.zalriza.android.one.pelririo.modules.galmerex.mobile.WizardStepTelephonySetupSelection
import device.info.StepStatus
import galmerex.WizardStepMultiWanDslAta
import galmerex.WizardStepMultiWanDslFiber
import galmerex.WizardStepMultiWanFiberAta
import galmerex.WizardStepMultiWanFiberDslAta

/**
 * The constructor's view model is the single source of route state for this flow and for every
 * step it creates. The flow name passed to WizardFlow begins with the same text as the
 * fiber-not-ready route literal checked in getPreviousRoute.
 */
class GalmeRexModule(private val viewModel: PelriRioViewModel) : WizardFlow("GalmeRexModule") {

    /**
     * Runs the superclass entry logic first, then records an analytics progress event every time
     * the flow is entered.
     */
    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_internet")
    }

    companion object {
        /**
         * Used only as the log tag in the fiber branch of getPreviousRoute.
         */
        private const val TAG = "ModuleGalmeRex"
    }

    /**
     * Each step gets the same view model instance, so whatever a step writes to the route state is
     * what getNextRoute and getPreviousRoute read afterwards.
     */
    init {
        setSteps(
            listOf(
                WizardStepGalmeRexSelection(viewModel = viewModel),
                WizardStepProviderTariffNameSelection(viewModel = viewModel),
                WizardStepProviderTariffDescriptionSelection(viewModel = viewModel),
                WizardStepProviderDefaultAuth(viewModel = viewModel),
                WizardStepProviderStartCodeAuth(viewModel = viewModel),
                WizardStepProviderSaving(viewModel = viewModel),
                WizardStepProviderPreparing(viewModel = viewModel),
                WizardStepSetupConnectionSpeed(viewModel = viewModel),
                ProviderVlanStep(viewModel = viewModel),
                WizardStepGalmeRex1und1StartCodeHint(viewModel = viewModel),
                WizardStepEstablishWanLanOntConnection(viewModel = viewModel),
                AtaRebootRequiredStep(viewModel = viewModel),
                WizardStepProviderPppoeDhcpSelection(viewModel = viewModel),
                WizardStepVerifyInternetConnection(viewModel = viewModel),
                WizardStepInternetAntenna1und1Hint(viewModel = viewModel),
                WizardStepInternetAntenna1und1Auth(viewModel = viewModel),
                WizardStepInternetAntenna1und1Telephony(viewModel = viewModel),
                WizardStepInternetAntenna1und1Loading(viewModel = viewModel),
                WizardStepMobileModemPreparation(viewModel = viewModel),
                WizardStepMobileAuthInput(viewModel = viewModel),
                WizardStepMobileSimHint(viewModel = viewModel),
                WizardStepMobileSimVerification(viewModel = viewModel),
                MobileInternetVerificationStep(viewModel = viewModel),
                WizardStepMobileTariffDetection(viewModel = viewModel),
                WizardStepAntennaAuthenticationSaving(viewModel = viewModel),
                WizardStepAntennaVerifyInternetConnection(viewModel = viewModel),
                WizardStepAntennaTelephonySaving(viewModel = viewModel),
                WizardStepApnSelectionRequired(viewModel = viewModel),
                WizardStepApnInput(viewModel = viewModel),
                WizardStepTelephonySetupSelection(viewModel = viewModel),
                WizardStepSetupPhoneNumbers(viewModel = viewModel),
                WizardStepMobilePhoneNumberSaving(viewModel = viewModel),
                WizardStepFiberNotReady(viewModel = viewModel),
                FiberActivateModule(viewModel = viewModel),
                ActivatingFiberModuleStep(viewModel = viewModel),
                WizardStepPrepareSFPConnection(viewModel = viewModel),
                WizardStepFiberSelectSfpModule(viewModel = viewModel),
                WizardStepFiberConnectSfpModule(viewModel = viewModel),
                WizardStepFiberConnectCable(viewModel = viewModel),
                WizardStepFiberReconnectToTelbevia(viewModel = viewModel),
                WizardStepFiberNoLight(viewModel = viewModel),
                WizardStepFiberModeDetectionFailed(viewModel = viewModel),
                WizardStepFiberSavingLocation(viewModel = viewModel),
                WizardStepFiberWrongSfpModule(viewModel = viewModel),
                WizardStepFiberChangeSfpModule(viewModel = viewModel),
                WizardStepAuthenticationPloamPassword(viewModel = viewModel),
                WizardStepUnlockModem(viewModel = viewModel),
                WizardStepDeviceActivationGeneric(viewModel = viewModel),
                WizardStepDeviceActivationTelekom(viewModel = viewModel),
                WizardStepDeviceActivationDeutscheGlasfaser(viewModel = viewModel),
                WizardStepDeviceActivation1und1(viewModel = viewModel),
                WizardStepDeviceActivationVodafone(viewModel = viewModel),
                WizardStepDeviceActivationO2(viewModel = viewModel),
                WizardStepMultiWanFiberDslAta(viewModel = viewModel),
                WizardStepMultiWanFiberAta(viewModel = viewModel),
                WizardStepMultiWanDslAta(viewModel = viewModel),
                WizardStepMultiWanDslFiber(viewModel = viewModel),
                WizardStepCableNotReady(viewModel = viewModel),
                WizardStepCableNoCable(viewModel = viewModel),
                WizardStepCableVerifyInternetConnection(viewModel = viewModel),
                WizardStepCableVodafoneFederalStateSelection(viewModel = viewModel),
                WizardStepCableInternetActivation(viewModel = viewModel),
                WizardStepCableDeviceActivation(viewModel = viewModel),
                WaitForActivationStep(viewModel = viewModel),
                WizardStepCableWalledGarden(viewModel = viewModel),
                WizardStepCableInternetActivationApp(viewModel = viewModel),
                CableInternetActivationOnlineStep(viewModel = viewModel),
                WizardStepCableInternetActivationTelephone(viewModel = viewModel),
                WizardStepCableEstablishInternetConnection(viewModel = viewModel),
            )
        )
    }

    /**
     * The currentRoute argument is only used in the error message; the next route is always the
     * route of the view model's current internet route state.
     */
    override fun getNextRoute(currentRoute: String): String {
        val currentState = viewModel.internetRouteState.value
        val stateRoute = currentState.route
        if (stateRoute == null) {
            // The second-to-last stack entry is read only to make the exception message more
            // useful; it has no effect on the result.
            val previousState = viewModel.routeStack.secondToLastOrNull()
            throw IllegalStateException(
                "ModuleGalmeRex received $currentState - a state without a route. " +
                        "CurrentRoute is $currentRoute. " +
                        "PreviousState is $previousState"
            )
        }
        return stateRoute
    }

    /**
     * Starts from the current state and, depending on its type, replaces it with the most recent
     * matching entry in the route stack. Every `!!` lookup assumes the stack already contains that
     * type and throws a NullPointerException otherwise. Kotlin `when` takes the first branch that
     * matches, so the order of these `is` checks decides which branch a state gets.
     */
    override fun getPreviousRoute(currentRoute: String): String? {
        val currentState = viewModel.internetRouteState.value
        var route: InternetRoute? = currentState

        when (currentState) {
            is ProviderRoute.AuthRoute -> {
                // Going back from authentication lands on the latest antenna hint, stepping over
                // any screens pushed in between.
                route = viewModel.routeStack.findLast { it is ProviderRoute.AntennaHintRequired }!!
            }

            is ProviderRoute.AntennaHintRequired -> {
                // From the antenna hint, the back target is the latest tariff name selection step,
                // which must be present in the stack.
                route = viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderStepRoute.TariffNameSelectionStepRoute }!!
            }

            is ProviderRoute.TelephonyRequired -> {
                // Telephony uses the same back target as authentication: the latest antenna hint.
                route = viewModel.routeStack.findLast { it is ProviderRoute.AntennaHintRequired }!!
            }

            is InternetRoute.ConnectionCheckRoute.VerificationConnectionRoute -> {
                // A verification screen always returns to the latest preparing-connection state
                // rather than to whatever was shown just before it.
                route = viewModel.routeStack.findLast { it is InternetRoute.ConnectionCheckRoute.PreparingConnectionRoute }!!
            }

            is InternetRoute.VerifiableRoute -> {
                // When no tariff network is known, this branch updates the route and returns the
                // provider selection route itself. It therefore skips the shared fiber-not-ready
                // handling and the superclass fallback at the end.
                if (viewModel.internetState.tariff?.network == null) {
                    val providerSelectionState =
                        viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }!!
                    viewModel.updateRoute(providerSelectionState)
                    return providerSelectionState.route
                }

                // After reversal, the candidate classes are tried from the last listed to the
                // first, and the first class found anywhere in the stack wins. Priority comes from
                // list position, not from how recent the entry is. Example: the stack holds
                // StartCodeRequiredRoute, added after ProviderSelectionRoute, and no
                // AuthenticationRequiredAuthRoute. AuthenticationRequiredAuthRoute is checked
                // first and not found, ProviderSelectionRoute is checked next and found, so it is
                // chosen over the newer start-code entry.
                val failureState = arrayOf(
                    InternetRoute.ProviderSetupRoute.ProviderConfigRoute.StartCodeRequiredConfigRoute::class,
                    InternetRoute.ProviderSetupRoute.ProviderStepRoute.StartCodeRequiredRoute::class,
                    InternetRoute.ProviderSetupRoute.ProviderConfigRoute.AuthenticationRequiredRoute::class,
                    InternetRoute.ProviderSetupRoute.ProviderSelectionRoute::class,
                    InternetRoute.ProviderSetupRoute.AuthCheckRoute.AuthenticationRequiredAuthRoute::class,
                ).reversed() // prioritize the last listed routes and take what is available
                    .asSequence()
                    .mapNotNull { stateClass -> viewModel.routeStack.findLast { stateClass.isInstance(it) } }
                    .firstOrNull()
                // If none of the classes is on the stack, route keeps the current state, so the
                // value returned is the current state's own route.
                if (failureState != null)
                    route = failureState
            }

            is InternetRoute.ProviderSetupRoute.ProviderStepRoute.StartCodeHintRoute -> {
                // With a pending start code, the target is whichever comes later in the stack: a
                // tariff name step or provider selection. If neither exists, route keeps the
                // current state.
                if (viewModel.hasPendingStartCode()) {
                    val previousState =
                        viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderStepRoute.TariffNameSelectionStepRoute || it is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }
                    if (previousState != null) route = previousState
                } else {
                    // Without a pending start code, the target is always the latest provider
                    // selection, which must be present in the stack.
                    route =
                        viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }!!
                }
            }

            is FiberSetupState,
            is FiberNoSfpState,
            is WrongSfpModuleState,
            is FiberPloamAuthState,
            is O2UnlockModemState,
            is MnetEweFiberUnlockModemState,
            is TelekomUnlockModemState,
            is OneUnOneUnlockModemState,
            is VodafoneUnlockModemState,
            is MnetEweUnlockModemState,
            is DeGlasfaserUnlockModemState -> {
                // The view model is told to skip the fiber-not-ready screen before the back target
                // is chosen. The fallbacks are tried in order: tariff description, then tariff
                // name config, then provider selection. Only the last of these is asserted
                // non-null.
                Logger.log(TAG, "skip fiberNotReady-Screen $currentState")
                viewModel.skipFiberNotReady()
                route = viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffDescriptionSelectionRoute }
                    ?: viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffNameSelectionConfigRoute }
                    ?: viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }!!
            }

            is CableNoCable,
            is CableVerifyConnection,
            -> {
                // Internet errors are cleared for every cable state handled here, before the back
                // target is decided.
                viewModel.clearInternetErrors()
                // Only an activation failure also turns off the progress indicator and returns to
                // the latest cable activation state. All other no-cable and verify states return
                // to provider selection.
                route = if (currentState is CableVerifyConnection.ActivationFailure) {
                    viewModel.setShowProgress(false)
                    viewModel.routeStack.findLast { it is CableInternetActivation }!!
                } else {
                    viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }!!
                }
            }

            is VodafoneFederalStateSelectionRequired -> {
                // The federal state selection always goes back to the latest provider selection.
                route =
                    viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }!!
            }

            is CableInternetActivation -> {
                // Every cable activation variant except Vodafone returns to provider selection.
                // The Vodafone variant leaves route null, so the shared code below decides what
                // happens.
                route = if (currentState !is CableInternetActivation.Vodafone) {
                    viewModel.routeStack.findLast { it is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }!!
                } else {
                    // no route
                    null
                }
            }

            is CableRoute.WalledGardenActivationRequired -> {
                // The walled-garden step returns to the latest device activation state, which must
                // be present in the stack.
                route = viewModel.routeStack.findLast { it is CableRoute.DeviceActivation }!!
            }

            // No Previous Page in all other Cases
            else -> route = null
        }

        // without a route of its own, a skipped fiber-not-ready screen is stepped over as well
        val stack = viewModel.routeStack
        var previousRoute = route?.route
        if (previousRoute == null) {
            // This assumes the last stack entry is the current state. If the entry before it is
            // the fiber-not-ready route, the target becomes the entry two places further back.
            // Example: with the stack [A, fiberNotReady, current], lastIndex is 2, so index 0
            // gives A. With fewer than three entries the index is negative, getOrNull yields null,
            // and the superclass fallback is used.
            val prevRoute = stack.secondToLastOrNull()
            if (prevRoute?.route == "GalmeRexModule_route_provider_fiber_not_ready") {
                route = stack.getOrNull(stack.lastIndex - 2)
                previousRoute = route?.route
            }
        }
        if (previousRoute != null) {
            // The chosen state is written back to the view model before its route is returned, so
            // the route state matches the screen being navigated to.
            viewModel.updateRoute(route)
            return previousRoute
        } else {
            // The view model's route is cleared before the default WizardFlow back navigation is
            // used.
            viewModel.updateRoute(null)
            return super.getPreviousRoute(currentRoute)
        }
    }

    /**
     * Returns true if any one of three conditions holds: the internet setup status is DONE, the
     * connection list is null or empty, or the router reports itself as a secondary mesh repeater.
     */
    override fun isBlocking(): Boolean {
        val finished = viewModel.getInternetSetupState() == StepStatus.DONE
        // isNullOrEmpty makes this true both when the list is missing and when it holds no
        // entries.
        val internetConnectionsAvailable = viewModel.internetState.internetConnections.isNullOrEmpty()
        val deviceInfo = viewModel.routerInfo

        // Boolean `or` is an infix function, not a short-circuit operator, so all three operands
        // are evaluated. A null routerInfo counts as not being a repeater, because null == true is
        // false.
        return finished or internetConnectionsAvailable or (deviceInfo?.isSecondaryMeshRepeater() == true)
    }
}
