/*
 * Computes the next step of a provider setup flow from the current InternetRoute. nextModuleState
 * dispatches on the route type to private resolvers, which chain into each other. For example,
 * resolveProviderSelection leads to resolveProviderList, then resolveAccessState,
 * resolveProviderState, resolveInitialState and resolveFallbackState, each deciding from
 * setupData() fields and checks. Several resolvers write provider and device ids through
 * setupData() setters before reading providerId back, so their outcome depends on those writes
 * coming first. Load-type routes (saving, verification, completion) move to the next phase only on
 * success.
 */
package app.pelririo.ltestate

import app.internet2.CableRoute
import app.internet2.InternetRoute
import app.internet2.RouteState
import app.tariff.AccessType
import app.tariff.Provider2
import app.tariff.TariffCatalog
import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3

/**
 * Returns the route that should follow currentModuleState, which defaults to the view model's
 * current moduleState() value. Any route type not listed in the when throws IllegalStateException
 * naming its class, so a new InternetRoute subtype needs its own branch here.
 */
fun PelriRioViewModel3.nextModuleState(
    currentModuleState: InternetRoute = moduleState().value,
): InternetRoute {
    return when (currentModuleState) {
        is InternetRoute.ProviderSetupRoute.AccessTypeRoute.SuccessAccessRoute -> {
            resolveSelectedTariff()
        }
        is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute -> {
            // The catalog is passed with !!, so reaching provider selection with a null catalog
            // throws NullPointerException.
            handleProviderSelected(setupData().catalog!!)
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffNameSelectionConfigRoute -> {
            resolveProviderSelection()
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffDescriptionSelectionRoute -> {
            resolveProviderList()
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.AtaHintRequiredRoute -> {
            resolveAtaState()
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.AtaRebootRequiredRoute -> {
            resolveProviderState()
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.StartCodeRequiredConfigRoute -> {
            resolveInitialState()
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.AuthenticationRequiredRoute -> {
            resolveInitialState()
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.SpeedRequiredRoute -> {
            resolveFallbackState()
        }
        is RouteState.SuccessState -> {
            resolveAccessState()
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.SavingSettingsConfigRoute -> {
            // The route's own load type decides the save outcome; the tariff's access type only
            // decides where a successful save leads.
            resolveSaveState(currentModuleState.type, setupData().tariff?.access)
        }
        is InternetRoute.ProviderSetupRoute.VlanRoute -> {
            resolveDefaultState()
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.VerificationConfigRoute -> {
            // Error and progress keep the flow on verification, carrying the error's route
            // forward; success starts configuration completion in progress.
            when (currentModuleState.type) {
                is InternetRoute.LoadState.ErrorState ->
                    InternetRoute.ProviderSetupRoute.ProviderConfigRoute.VerificationConfigRoute(
                        InternetRoute.LoadState.ErrorState(currentModuleState.type.route),
                    )
                is InternetRoute.LoadState.ProgressState ->
                    InternetRoute.ProviderSetupRoute.ProviderConfigRoute.VerificationConfigRoute(
                        InternetRoute.LoadState.ProgressState.instance,
                    )
                is InternetRoute.LoadState.SuccessState ->
                    InternetRoute.ProviderSetupRoute.ProviderConfigRoute.ConfigurationCompleteConfigRoute(
                        InternetRoute.LoadState.ProgressState.instance,
                    )
            }
        }
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.ConfigurationCompleteConfigRoute -> {
            // Same pattern one step later: success here ends the module with
            // EndOfModuleRoute.endOfModule.
            when (currentModuleState.type) {
                is InternetRoute.LoadState.ErrorState ->
                    InternetRoute.ProviderSetupRoute.ProviderConfigRoute.ConfigurationCompleteConfigRoute(
                        InternetRoute.LoadState.ErrorState(currentModuleState.type.route),
                    )
                is InternetRoute.LoadState.ProgressState ->
                    InternetRoute.ProviderSetupRoute.ProviderConfigRoute.ConfigurationCompleteConfigRoute(
                        InternetRoute.LoadState.ProgressState.instance,
                    )
                is InternetRoute.LoadState.SuccessState ->
                    InternetRoute.EndOfModuleRoute.endOfModule
            }
        }
        else -> throw IllegalStateException(
            "During GenericFlow - ${currentModuleState::class.simpleName} " +
                "($currentModuleState) needs handling or something else is wrong.",
        )
    }
}

/**
 * Picks the step after a provider is chosen, setting ids in setupData() where no user choice is
 * needed. The fiber path wins when connection state and tariffs indicate a fiber selection and
 * only one fiber device exists. Otherwise it tries, in order, single device, multi-WAN, single
 * provider group and finally tariff name selection.
 */
private fun PelriRioViewModel3.handleProviderSelected(
    selectedProvider: TariffCatalog,
): InternetRoute {
    return if (FiberTariffChecker.isFiberProviderSelection(
            setupData().connectionState,
            setupData().tariffs,
        ) && setupData().hasSingleFiberDevice()
    ) {
        // Both ids come from the first FIBER tariff; first throws NoSuchElementException if the
        // catalog has none.
        setupData().setProviderId(
            selectedProvider.tariffs.first { it.access == AccessType.FIBER }.tariffName,
        )
        setupData().setDeviceId(
            selectedProvider.tariffs.first { it.access == AccessType.FIBER }.tariffUid,
        )
        RouteState.InitialFiberState
    } else {
        if (setupData().hasSingleDevice()) {
            // With a single device the first catalog tariff is taken as is, and resolution
            // continues as after provider selection.
            setupData().setProviderId(selectedProvider.tariffs.first().tariffName)
            setupData().setDeviceId(selectedProvider.tariffs.first().tariffUid)
            resolveProviderSelection()
        } else if (setupData().hasCoveredAccessTypes() && setupData().hasUnassignedDevice()) {
            resolveMultiWanState()
        } else if (setupData().hasSingleProviderGroup()) {
            // Only a provider that is neither bundled nor partner skips name selection: the first
            // tariff's name becomes the provider id and the description step follows. Example: a
            // single group with a bundled provider goes to TariffNameSelectionConfigRoute instead.
            if (!Provider2.isBundledProvider(selectedProvider.title) &&
                !Provider2.isPartnerProvider(selectedProvider.title)
            ) {
                setupData().setProviderId(selectedProvider.tariffs.first().tariffName)
                InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffDescriptionSelectionRoute(
                    selectedProvider,
                    setupData().providerId,
                    setupData().serialNumber,
                )
            } else {
                InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffNameSelectionConfigRoute(
                    selectedProvider,
                    setupData().providerId,
                )
            }
        } else {
            InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffNameSelectionConfigRoute(
                selectedProvider,
                setupData().providerId,
            )
        }
    }
}

/**
 * Reached from VlanRoute; the next step is always saving settings, started in progress.
 */
private fun PelriRioViewModel3.resolveDefaultState(): InternetRoute {
    return InternetRoute.ProviderSetupRoute.ProviderConfigRoute.SavingSettingsConfigRoute(
        InternetRoute.LoadState.ProgressState.instance,
    )
}

/**
 * Chooses the ATA reboot step only when the first internet connection has an ATA service marked
 * allowed. Missing connections, services or ATA entries count as not allowed, and the flow moves
 * on to provider state handling.
 */
private fun PelriRioViewModel3.resolveAtaState(
    currentModuleState: InternetRoute = moduleState().value,
): InternetRoute {
    return if ((
            setupData().internetConnections?.firstOrNull()?.services?.firstOrNull {
                it.accessType == AccessType.ATA
            }?.isAllowed ?: false
        ) == true
    ) {
        InternetRoute.ProviderSetupRoute.ProviderConfigRoute.AtaRebootRequiredRoute.instance
    } else {
        resolveProviderState()
    }
}

/**
 * Shows connection details when setupData() has them, else goes straight to saving settings in
 * progress.
 */
private fun PelriRioViewModel3.resolveFallbackState(): InternetRoute {
    return if (setupData().hasConnectionDetails()) connectionDetailsRoute()
    else InternetRoute.ProviderSetupRoute.ProviderConfigRoute.SavingSettingsConfigRoute(
        InternetRoute.LoadState.ProgressState.instance,
    )
}

/**
 * Speed info takes precedence: with it the speed route is built, without it the fallback decides.
 */
private fun PelriRioViewModel3.resolveInitialState(): InternetRoute {
    return if (setupData().hasSpeedInfo()) {
        internetSpeedRequiredState()
    } else {
        resolveFallbackState()
    }
}

/**
 * Narrows catalog tariffs to those matching providerId and lineId, then chooses between multi-WAN
 * and access handling.
 */
private fun PelriRioViewModel3.resolveProviderList(): InternetRoute {
    val filteredTariffs =
        setupData().catalog?.tariffs?.filter filterLoop@{
            // A null id accepts every tariff. Example: providerId "A" with lineId null keeps each
            // tariff named "A", whatever its productName.
            if (setupData().providerId != null && it.tariffName != setupData().providerId) {
                return@filterLoop false
            }
            if (setupData().lineId != null && it.productName != setupData().lineId) {
                return@filterLoop false
            }
            true
        }
    // Because && binds tighter than ||, multi-WAN needs covered access types plus either a missing
    // catalog, or a non-fiber first tariff with several tariffs or several access types. Example:
    // two tariffs with a non-fiber first one and covered types gives multi-WAN; one tariff with
    // one access type gives resolveAccessState. An empty filtered list makes first() throw
    // NoSuchElementException.
    return if ((
            filteredTariffs == null ||
                !FiberTariffChecker.isFiberTariffSelection(setupData().connectionState, filteredTariffs.first()) &&
                (filteredTariffs.size > 1 || filteredTariffs.first().accessTypes.size > 1)
        ) &&
        setupData().hasCoveredAccessTypes()
    ) {
        resolveMultiWanState()
    } else {
        resolveAccessState()
    }
}

/**
 * No deviceConnectionSetup leads to the speed and fallback checks. One with a host asks for a
 * start code; one without a host asks for authentication. Both routes take config when present,
 * else deviceConnectionSetup, and !! requires a non-null tariff.
 */
private fun PelriRioViewModel3.resolveProviderState(
    currentModuleState: InternetRoute = moduleState().value,
): InternetRoute {
    return if (setupData().deviceConnectionSetup == null) {
        resolveInitialState()
    } else if (setupData().deviceConnectionSetup?.host != null) {
        InternetRoute.ProviderSetupRoute.ProviderConfigRoute.StartCodeRequiredConfigRoute(
            setupData().config ?: setupData().deviceConnectionSetup,
            setupData().tariff!!,
        )
    } else {
        // Before authentication, if config has a host, deviceConnectionSetup is written through
        // setConnectionSetup.
        if (setupData().config?.host != null && setupData().deviceConnectionSetup?.host == null) {
            setupData().setConnectionSetup(setupData().deviceConnectionSetup)
        }
        InternetRoute.ProviderSetupRoute.ProviderConfigRoute.AuthenticationRequiredRoute(
            setupData().config ?: setupData().deviceConnectionSetup,
            setupData().tariff!!,
        )
    }
}

/**
 * Without a serial number, the user goes to description or name selection depending on provider
 * groups and ids. With a serial number, access handling follows directly.
 */
private fun PelriRioViewModel3.resolveSelectedTariff(): InternetRoute {
    return if (setupData().serialNumber == null) {
        if (setupData().hasSingleProviderGroup()) {
            setupData().setProviderId(setupData().catalog!!.tariffs.first().tariffName)
            InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffDescriptionSelectionRoute(
                setupData().catalog!!,
                setupData().providerId,
                setupData().serialNumber,
            )
        } else if (setupData().providerId == null) {
            InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffNameSelectionConfigRoute(
                setupData().catalog!!,
                setupData().providerId,
            )
        } else if (setupData().lineId != null) {
            // Reached with no serial number, several provider groups, a provider id set and a line
            // id present; this combination throws IllegalStateException.
            throw IllegalStateException(
                "During GenericFlow - ${setupData().catalog}'s TariffUid has not been found",
            )
        } else {
            InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffDescriptionSelectionRoute(
                setupData().catalog!!,
                setupData().providerId,
                setupData().serialNumber,
            )
        }
    } else {
        resolveAccessState()
    }
}

/**
 * Checks fiber not ready first, then the ATA hint, then provider state. Fiber comes from
 * connectionMode, or from the tariff's access only when connectionMode is null. The fiber check is
 * skipped once the current state is RouteState.SuccessState.
 */
private fun PelriRioViewModel3.resolveAccessState(
    currentModuleState: InternetRoute = moduleState().value,
): InternetRoute {
    val connectionType: AccessType? = setupData().connectionMode?.toConnectionType()
    return if ((
            (
                connectionType == AccessType.FIBER ||
                    (setupData().connectionMode == null && setupData().tariff?.access == AccessType.FIBER)
            ) &&
                currentModuleState !is RouteState.SuccessState
        )
    ) {
        RouteState.FiberNotReadyState
    } else if (setupData().isAtaDevice() && setupData().deviceType == null) {
        InternetRoute.ProviderSetupRoute.ProviderConfigRoute.AtaHintRequiredRoute(
            setupData().serialNumber!!,
        )
    } else {
        resolveProviderState()
    }
}

/**
 * Fixes provider and device ids where one choice is clear, then narrows tariffs in
 * resolveProviderList. When nothing settles the tariff, the user gets the description selection
 * step.
 */
private fun PelriRioViewModel3.resolveProviderSelection(): InternetRoute {
    return if (setupData().tariff?.isLegacy == true) {
        // Legacy tariffs and single-device setups both take the first catalog tariff; with no
        // catalog the safe calls set both ids to null.
        setupData().setProviderId(setupData().catalog?.tariffs?.first()?.tariffName)
        setupData().setDeviceId(setupData().catalog?.tariffs?.first()?.tariffUid)
        resolveProviderList()
    } else if (setupData().hasSingleDevice()) {
        setupData().setProviderId(setupData().catalog?.tariffs?.first()?.tariffName)
        setupData().setDeviceId(setupData().catalog?.tariffs?.first()?.tariffUid)
        resolveProviderList()
    } else if (setupData().providerId == null) {
        resolveProviderList()
    } else if (setupData().hasOneProviderDevice()) {
        // first throws NoSuchElementException when no catalog tariff matches the first provider
        // device's name, and !! throws when the catalog is null.
        val tariffName = setupData().providerDevices?.first()?.tariffName
        val tariff = setupData().catalog!!.tariffs.first { it.tariffName == tariffName }
        setupData().setProviderId(tariff.tariffName)
        setupData().setDeviceId(tariff.tariffUid)
        resolveProviderList()
    } else if (setupData().hasUniqueDeviceSerial() && setupData().hasCoveredAccessTypes()) {
        resolveProviderList()
    } else {
        InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffDescriptionSelectionRoute(
            setupData().catalog!!,
            setupData().providerId,
            setupData().serialNumber,
        )
    }
}

/**
 * Each argument prefers the setupData() field and falls back to the tariff: count then version,
 * priority then rank, dataLimit then price. Reaching a fallback with a null tariff, version or
 * rank throws via !!. If both dataLimit and price are null, an explicit NullPointerException is
 * thrown.
 */
private fun PelriRioViewModel3.internetSpeedRequiredState(): InternetRoute {
    return InternetRoute.ProviderSetupRoute.ProviderConfigRoute.SpeedRequiredRoute(
        setupData().count ?: setupData().tariff!!.version!!,
        setupData().priority ?: setupData().tariff!!.rank!!,
        setupData().tariff!!.dataLimit ?: setupData().tariff!!.price
            ?: throw NullPointerException("During GenericFlow - failed to create Generic.InternetSpeedRequired state. " +
                "Both maximum speeds are null, but UpStream and DownStream values were received."),
    )
}

/**
 * Errors and progress stay on saving with a new state object. Success leads to CableNotReady for
 * CABLE access, and to verification in progress for any other or null access type.
 */
private fun resolveSaveState(
    saveType: InternetRoute.LoadState,
    tariffAccessType: AccessType?,
): InternetRoute {
    return when (saveType) {
        is InternetRoute.LoadState.ErrorState ->
            InternetRoute.ProviderSetupRoute.ProviderConfigRoute.SavingSettingsConfigRoute(
                InternetRoute.LoadState.ErrorState(saveType.route),
            )
        is InternetRoute.LoadState.ProgressState ->
            InternetRoute.ProviderSetupRoute.ProviderConfigRoute.SavingSettingsConfigRoute(
                InternetRoute.LoadState.ProgressState.instance,
            )
        is InternetRoute.LoadState.SuccessState ->
            if (tariffAccessType == AccessType.CABLE) CableRoute.CableNotReady
            else InternetRoute.ProviderSetupRoute.ProviderConfigRoute.VerificationConfigRoute(
                InternetRoute.LoadState.ProgressState.instance,
            )
    }
}
