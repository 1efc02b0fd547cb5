/*
 * Turns the device's reported setup status into the next route of the internet configuration flow.
 * nextInternetState compares the current moduleState route with the route internetStatusState
 * derives from the status. When both fall in the same group (provider modem, fiber connection, SFP
 * change, fiber setup, mode detection failed, module inactive or activating), it walks a fixed
 * sequence inside that group; otherwise the status-derived route wins. internetStatusState resets
 * setupState and rethrows with context on any exception. The provider helpers choose a
 * per-provider route, using the tariff catalog title as the provider name.
 */
package app.pelririo.ltestate

import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3
import app.internet2.InternetRoute
import app.internet2.RouteState.AbortedState
import app.internet2.RouteState.FiberConnectionState
import app.internet2.RouteState.FiberConnectionState.FiberNoSfpState
import app.internet2.RouteState.FiberModeDetectionFailedState
import app.internet2.RouteState.FiberModuleActivatingState
import app.internet2.RouteState.FiberModuleInactiveState
import app.internet2.RouteState.FiberNotReadyState
import app.internet2.RouteState.FiberSetupState
import app.internet2.RouteState.FiberSetupState.FiberNoLightState
import app.internet2.RouteState.FiberSetupState.SavingLocationState
import app.internet2.RouteState.FiberSfpChangeState
import app.internet2.RouteState.FiberSfpChangeState.ChangeSfpModuleState
import app.internet2.RouteState.FiberSfpChangeState.FiberChangeConnectBoxState
import app.internet2.RouteState.FiberSfpChangeState.FiberChangeConnectCableState
import app.internet2.RouteState.FiberSfpChangeState.WrongSfpModuleState
import app.internet2.RouteState.InitialFiberState
import app.internet2.RouteState.ProviderModemState
import app.internet2.RouteState.ProviderModemState.DeGlasfaserModemState.DeGlasfaserDeviceActivationState
import app.internet2.RouteState.ProviderModemState.DeGlasfaserModemState.DeGlasfaserUnlockModemState
import app.internet2.RouteState.ProviderModemState.FiberPloamModemState.FiberPloamDeviceActivationState
import app.internet2.RouteState.ProviderModemState.FiberPloamModemState.FiberPloamUnlockModemState
import app.internet2.RouteState.ProviderModemState.FiberPloamModemState.PloamPasswordNotRequiredState
import app.internet2.RouteState.ProviderModemState.FiberPloamModemState.PloamPasswordRequiredState
import app.internet2.RouteState.ProviderModemState.MnetEweFiberModemState.MnetEweFiberDeviceActivationState
import app.internet2.RouteState.ProviderModemState.MnetEweFiberModemState.MnetEweFiberUnlockModemState
import app.internet2.RouteState.ProviderModemState.MnetEweModemState.MnetEweDeviceActivationState
import app.internet2.RouteState.ProviderModemState.MnetEweModemState.MnetEweUnlockModemState
import app.internet2.RouteState.ProviderModemState.O2ModemState.O2DeviceActivationState
import app.internet2.RouteState.ProviderModemState.O2ModemState.O2UnlockModemState
import app.internet2.RouteState.ProviderModemState.OneUnOneModemState.OneUnOneDeviceActivationState
import app.internet2.RouteState.ProviderModemState.OneUnOneModemState.OneUnOneUnlockModemState
import app.internet2.RouteState.ProviderModemState.TelekomModemState.TelekomDeviceActivationState
import app.internet2.RouteState.ProviderModemState.TelekomModemState.TelekomUnlockModemState
import app.internet2.RouteState.ProviderModemState.VodafoneModemState.VodafoneDeviceActivationState
import app.internet2.RouteState.ProviderModemState.VodafoneModemState.VodafoneUnlockModemState
import app.internet2.RouteState.SuccessState
import app.tariff.AccessType
import app.tariff.FiberLineType
import tariff.Provider
import app.tariff.SetupStatus2
import app.tariff.SetupStatus2.CABLE_NO_CABLE
import app.tariff.SetupStatus2.FAILURE
import app.tariff.SetupStatus2.FIBER_MODE_DETECTION_FAILED
import app.tariff.SetupStatus2.FIBER_NOT_READY
import app.tariff.SetupStatus2.FIBER_NO_AON
import app.tariff.SetupStatus2.FIBER_NO_LIGHT
import app.tariff.SetupStatus2.FIBER_NO_PON
import app.tariff.SetupStatus2.FIBER_NO_SFP
import app.tariff.SetupStatus2.FIBER_NO_SHOWTIME
import app.tariff.SetupStatus2.INPUT_NEEDED
import app.tariff.SetupStatus2.MOBILE_NO_SIM
import app.tariff.SetupStatus2.ONGOING
import app.tariff.SetupStatus2.PREPARING
import app.tariff.SetupStatus2.SUCCESS

/**
 * The status is read once, and every branch below works against the single route derived from it.
 */
fun PelriRioViewModel3.nextInternetState(
    providerStatus: SetupStatus2? = setupState.getSetupStatus()
): InternetRoute {
    val currentState = moduleState.value
    val selectedProviderName = setupState.tariffCatalog?.title
    // Computed before any branch, so its side effects run on every call. Those are clearing
    // pending actions, or a reset and rethrow. They run even when a group sequence below then
    // overrides the result.
    val providerStatusState = internetStatusState(
        providerStatus,
        selectedProviderName
    )

    // Modem group: the PLOAM device activation step leads to the password-required step, and any
    // unlock step leads to the provider's device activation step. For example, a current
    // TelekomUnlockModemState with a Telekom catalog title gives TelekomDeviceActivationState.
    // Other modem states follow the status route.
    if (currentState is ProviderModemState && providerStatusState is ProviderModemState) {
        return if (currentState is FiberPloamDeviceActivationState) {
            PloamPasswordRequiredState
        } else if (
            currentState is FiberPloamUnlockModemState ||
            currentState is O2UnlockModemState ||
            currentState is MnetEweFiberUnlockModemState ||
            currentState is TelekomUnlockModemState ||
            currentState is VodafoneUnlockModemState ||
            currentState is DeGlasfaserUnlockModemState ||
            currentState is OneUnOneUnlockModemState ||
            currentState is MnetEweUnlockModemState
        ) {
            fiberStatusState(selectedProviderName)
        } else {
            providerStatusState
        }
    } else if (currentState is FiberConnectionState && providerStatusState is FiberConnectionState) {
        // Connection group walks no SFP, select SFP, connect SFP, connect cable, connect box. From
        // any other connection state, the status route applies.
        return when (currentState) {
            FiberNoSfpState -> FiberConnectionState.FiberSelectSfpState
            FiberConnectionState.FiberSelectSfpState -> FiberConnectionState.FiberConnectSfpState
            FiberConnectionState.FiberConnectSfpState ->
                FiberConnectionState.FiberConnectCableState

            FiberConnectionState.FiberConnectCableState ->
                FiberConnectionState.FiberConnectBoxState

            else -> providerStatusState
        }
    } else if (currentState is FiberSfpChangeState && providerStatusState is FiberSfpChangeState) {
        // The type is GPON for FIBER_NO_PON, AON for FIBER_NO_AON and null otherwise.
        // internetStatusState yields WrongSfpModuleState only for those two statuses, which makes
        // the type known at the wrong-module step.
        val modemType = providerStatus?.fiberStatusToModemType()
        return when (currentState) {
            is WrongSfpModuleState ->
                FiberSfpChangeState.ChangeSfpModuleState(modemType!!)

            is ChangeSfpModuleState ->
                FiberSfpChangeState.FiberChangeConnectCableState

            is FiberChangeConnectCableState ->
                FiberSfpChangeState.FiberChangeConnectBoxState

            is FiberChangeConnectBoxState ->
                providerStatusState
        }
    } else if (currentState is FiberSetupState && providerStatusState is FiberSetupState) {
        // Fiber setup group: no light leads to saving the location, then to fiber not ready. Any
        // other setup state falls through to the status route at the end.
        if (currentState is FiberNoLightState) {
            return FiberSetupState.SavingLocationState
        } else if (currentState is SavingLocationState) {
            return FiberNotReadyState
        }
    } else if (currentState is FiberModeDetectionFailedState && providerStatusState is FiberModeDetectionFailedState) {
        // While both the current state and the status report mode detection failure, the flow
        // stays on that state.
        return FiberModeDetectionFailedState
    } else if (currentState is FiberModuleInactiveState && providerStatusState is FiberModuleInactiveState) {
        // An inactive module is activated next. Once activating, the flow moves to fiber not ready
        // when the status route is also the activating state.
        return FiberModuleActivatingState
    } else if (currentState is FiberModuleActivatingState && providerStatusState is FiberModuleActivatingState) {
        return FiberNotReadyState
    }

    // Mixed groups, unmatched states inside a group, and states in no listed group all take the
    // route derived from the status.
    return providerStatusState
}

fun PelriRioViewModel3.internetStatusState(
    providerStatus: SetupStatus2?,
    selectedProviderName: String?
): InternetRoute = try {
    // Fiber service counts as allowed for ATA access, or when the first product's FIBER service is
    // marked allowed. A missing product, service or flag counts as not allowed, since only an
    // exact true passes.
    val fiberServiceAllowed = setupState.accessType == AccessType.ATA ||
        setupState.products?.firstOrNull()
            ?.services?.find { it.accessType == AccessType.FIBER }?.isAllowed == true
    when (providerStatus) {
        // Either wrong-module status sends the user to swap the SFP module.
        FIBER_NO_PON, FIBER_NO_AON -> WrongSfpModuleState
        // A not-ready line offers module activation only when fiber service is allowed.
        FIBER_NOT_READY ->
            if (fiberServiceAllowed) FiberModuleInactiveState else FiberNotReadyState
        FIBER_NO_SFP -> FiberNoSfpState
        FIBER_NO_LIGHT -> noLightRoute()
        FIBER_MODE_DETECTION_FAILED -> FiberModeDetectionFailedState
        FIBER_NO_SHOWTIME -> {
            // The !! throws when no fiber modem id is stored, and the catch below turns that into
            // the wrapped exception.
            fiberModemState(selectedProviderName, setupState.fiberModemId!!)
        }

        // A null status is treated like success or ongoing: pending actions are cleared and the
        // flow ends with SuccessState.
        null,
        SUCCESS,
        ONGOING -> {
            clearPendingActions()
            SuccessState
        }

        // These statuses end the flow as aborted, also clearing pending actions.
        INPUT_NEEDED,
        FAILURE,
        MOBILE_NO_SIM,
        CABLE_NO_CABLE -> {
            clearPendingActions()
            AbortedState
        }

        PREPARING -> InitialFiberState
    }
} catch (e: Exception) {
    // The catalog title and tariff uid are copied before reset, so they can still go into the
    // message. The reset runs before the throw, so a caller catching the exception finds
    // setupState already reset.
    val tariffCatalogString = setupState.tariffCatalog?.title
    val selectedTariffUid = setupState.selectedTariffUid

    setupState.reset()

    // The setup details are collected before the failure is rethrown with its cause.
    (moduleState.value.toString() + "\n" +
        history.peek().toString() + "\n" +
        tariffCatalogString + "\n" +
        selectedTariffUid)
        .let { throw Exception("InternetConfiguration: \n" + it, e) }
}

/**
 * Maps the two wrong-module statuses to their FiberLineType; every other status gives null.
 */
private fun SetupStatus2.fiberStatusToModemType(): FiberLineType? =
    when (this) {
        FIBER_NO_PON -> FiberLineType.GPON
        FIBER_NO_AON -> FiberLineType.AON
        else -> null
    }

/**
 * Picks the device activation route that follows an unlock step; the first matching provider check
 * wins. This is called outside the try above, so a null name throws IllegalStateException
 * unwrapped. fiberModemState instead falls back to fiber not ready for a null name. Unknown
 * providers get the PLOAM no-password route.
 */
private fun fiberStatusState(selectedProviderName: String?): InternetRoute =
    when {
        selectedProviderName == null ->
            error("The selected provider should not be null during FiberStatusFlow.")

        Provider.isTelekomProvider(selectedProviderName) -> TelekomDeviceActivationState
        Provider.isVodafoneProvider(selectedProviderName) -> VodafoneDeviceActivationState
        Provider.isOneAndOneProvider(selectedProviderName) -> OneUnOneDeviceActivationState
        Provider.isO2Provider(selectedProviderName) -> O2DeviceActivationState
        Provider.isDeutscheGlasfaserProvider(selectedProviderName) ->
            DeGlasfaserDeviceActivationState

        Provider.isMNetProvider(selectedProviderName) ->
            MnetEweFiberDeviceActivationState

        Provider.isEweProvider(selectedProviderName) ->
            MnetEweDeviceActivationState

        else -> PloamPasswordNotRequiredState
    }

/**
 * Picks the unlock route for FIBER_NO_SHOWTIME by provider, checked in the same order as
 * fiberStatusState. Every unlock route carries the fiber modem id except the Deutsche Glasfaser
 * one. Unknown providers fall back to the PLOAM unlock route.
 */
private fun fiberModemState(
    selectedProviderName: String?,
    fiberModemId: String
): InternetRoute = when {
    selectedProviderName == null -> FiberNotReadyState

    Provider.isTelekomProvider(selectedProviderName) ->
        TelekomUnlockModemState(fiberModemId)

    Provider.isVodafoneProvider(selectedProviderName) ->
        VodafoneUnlockModemState(fiberModemId)

    Provider.isOneAndOneProvider(selectedProviderName) ->
        OneUnOneUnlockModemState(fiberModemId)

    Provider.isO2Provider(selectedProviderName) ->
        O2UnlockModemState(fiberModemId)

    Provider.isDeutscheGlasfaserProvider(selectedProviderName) ->
        DeGlasfaserUnlockModemState

    Provider.isMNetProvider(selectedProviderName) ->
        MnetEweFiberUnlockModemState(fiberModemId)

    Provider.isEweProvider(selectedProviderName) ->
        MnetEweUnlockModemState(fiberModemId)

    else -> FiberPloamUnlockModemState(fiberModemId)
}
