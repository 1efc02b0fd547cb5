/*
 * Works out the next screen route for the setup flow of a provider outside the fixed list, reading
 * the view model's shared setup data (provider, tariff, APN config, connection info).
 * nextOtherState matches the current module state and passes it to a private helper, and helpers
 * chain into each other, e.g. provider selection to selectTariffState to dslState to
 * defaultSetupState. The saving, verification and completion steps advance only when their load
 * state succeeds. On error or progress they stay on the same step. Unhandled states throw
 * IllegalStateException, and many helpers use !! on setup data they expect to be filled.
 */
package app.pelririo.ltestate

import app.mesh.config.ConnectionProtocol
import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3
import app.internet2.InternetRoute
import app.internet2.InternetRoute.LoadState
import app.internet2.InternetRoute.ProviderSetupRoute
import app.internet2.InternetRoute.ProviderSetupRoute.AccessTypeRoute
import app.internet2.InternetRoute.ProviderSetupRoute.AuthCheckRoute
import internet.Route
import app.internet2.RouteState
import tariff.AccessType
import app.tariff.TariffCatalog

/**
 * Speeds from setup data take priority, and the selected tariff's own speeds are the fallback. A
 * missing selected tariff, or a missing fallback speed, throws via !!.
 */
private fun speedRequiredState(viewModel: PelriRioViewModel3): InternetRoute {
    val userTariff = viewModel.setupData().selectedTariff()!!
    val upStream = viewModel.setupData().upStream()
        ?: userTariff.speedUpStream!!
    val downStream = viewModel.setupData().downStream()
        ?: userTariff.speedDownStream!!
    // Uses dataVolume, else tariffTypeId. If both are null this throws, even when both speeds were
    // found.
    val maximumTariff = userTariff.dataVolume
        ?: userTariff.tariffTypeId
        ?: throw NullPointerException(
            "During OtherFlow - failed to create Generic.InternetSpeedRequired state. " +
                "Both maximum speeds are null, but UpStream and DownStream values were received."
        )

    return AuthCheckRoute.SpeedRequiredAuthRoute(upStream, downStream, maximumTariff)
}

@Suppress("ComplexMethod")
private fun otherProviderState(viewModel: PelriRioViewModel3, selectedProvider: TariffCatalog): InternetRoute {
    // A complete provider pools the tariffs of every complete provider. An incomplete one uses
    // only its own tariffs.
    val baseTariffs = if (selectedProvider.isComplete) {
        viewModel.setupData().providers()!!.filter { it.isComplete }
            .flatMap { it.tariffs }
    } else {
        selectedProvider.tariffs
    }

    // Only bundle, non-legacy uids count. As a set, order and duplicates vanish: uids other_ata,
    // other_dsl, other_ata give {other_dsl, other_ata}, which picks DslAtaRoute.
    val tariffSet = baseTariffs.filter { it.isBundle }
        .filterNot { it.isLegacy }
        .map { it.tariffUid }
        .toSet()

    // Matching is exact. A set with an extra uid, such as other_cable plus other_dsl, reaches else
    // and throws.
    return when {
        tariffSet == setOf("other_dsl", "other_ata") ->
            InternetRoute.ProviderSetupRoute.AccessTypeRoute.DslAtaRoute

        tariffSet == setOf("other_dsl", "other_ata", "other_fiber") ->
            InternetRoute.ProviderSetupRoute.AccessTypeRoute.FiberDslAtaRoute

        tariffSet == setOf("other_fiber", "other_ata") ->
            InternetRoute.ProviderSetupRoute.AccessTypeRoute.FiberAtaRoute

        // A lone ATA tariff skips the access-type choice. The uid must be stored first, because
        // selectTariffState reads it back and returns CheckAuthenticationNeededRoute.
        tariffSet == setOf("other_ata") -> {
            viewModel.setupData().setSelectedTariffUid("other_ata")
            selectTariffState(viewModel)
        }

        tariffSet == setOf("other_cable", "other_ata") ||
            tariffSet == setOf("other_cable") ->
            nextCableState(viewModel)

        else -> throw IllegalStateException(
            "During OtherFlow - the given set needs handling or something else is wrong."
        )
    }
}

/**
 * Success moves on to verification in progress. An error stays on saving and carries the error's
 * route along.
 */
private fun mapSaveType(saveType: LoadState): InternetRoute {
    return when (saveType) {
        is LoadState.SuccessState -> AuthCheckRoute.VerificationAuthRoute(LoadState.ProgressState)
        is LoadState.ErrorState -> AuthCheckRoute.SavingSettingsAuthRoute(LoadState.ErrorState(saveType.route))
        is LoadState.ProgressState -> AuthCheckRoute.SavingSettingsAuthRoute(LoadState.ProgressState)
    }
}

/**
 * Success advances to configuration complete in progress. Error and progress stay on verification.
 */
private fun mapVerificationType(verificationType: LoadState): InternetRoute {
    return when (verificationType) {
        is LoadState.ErrorState -> AuthCheckRoute.VerificationAuthRoute(LoadState.ErrorState(verificationType.route))
        is LoadState.ProgressState -> AuthCheckRoute.VerificationAuthRoute(LoadState.ProgressState)
        is LoadState.SuccessState -> AuthCheckRoute.ConfigurationCompleteAuthRoute(LoadState.ProgressState)
    }
}

/**
 * Defaults to the view model's current module state when no state is passed.
 * SpeedRequiredAuthRoute hands control back to the view model's nextModuleState.
 */
fun nextOtherState(viewModel: PelriRioViewModel3, currentModuleState: InternetRoute = viewModel.moduleState().value): InternetRoute {
    return when (currentModuleState) {
        is AuthCheckRoute.AtaHintAuthRoute -> AuthCheckRoute.SavingSettingsAuthRoute(LoadState.ProgressState)

        is AuthCheckRoute.AuthenticationRequiredAuthRoute -> defaultSetupState(viewModel)

        is AuthCheckRoute.CheckAuthenticationNeededRoute -> checkAuthenticationNeeded(
            viewModel,
            currentModuleState
        )

        is AuthCheckRoute.ConfigurationCompleteAuthRoute -> mapCompleteType(currentModuleState.type)

        is AuthCheckRoute.SavingSettingsAuthRoute -> mapSaveType(currentModuleState.type)
        is AuthCheckRoute.SpeedRequiredAuthRoute -> viewModel.nextModuleState()

        is AuthCheckRoute.VerificationAuthRoute -> mapVerificationType(currentModuleState.type)
        is ProviderSetupRoute.ProviderSelectionRoute -> {
            // Reaching provider selection requires a selected provider, else !! throws.
            val selectedProvider = viewModel.setupData().selectedProvider()!!
            otherProviderState(viewModel, selectedProvider)
        }

        is ProviderSetupRoute.VlanRoute -> resolveStartState(viewModel)
        is AccessTypeRoute.SuccessAccessRoute -> checkFiberState(viewModel)
        is RouteState.SuccessState -> selectTariffState(viewModel)

        else -> throw IllegalStateException(
            "During OtherFlow - the ${currentModuleState::class.simpleName} ($currentModuleState) needs " +
                "handling or something else is wrong."
        )
    }
}

/**
 * Fiber leads to FiberNotReadyRoute in two cases: connection info reports fiber, or there is no
 * connection info and the selected tariff's access is fiber. Otherwise a selected tariff uid is
 * required, or this throws.
 */
private fun checkFiberState(viewModel: PelriRioViewModel3): InternetRoute {
    val connectionType = viewModel.setupData().connectionInfo()?.toAccessType()
    return if (connectionType == AccessType.FIBER) {
        RouteState.FiberNotReadyRoute
    } else if (viewModel.setupData().connectionInfo() == null &&
        viewModel.setupData().selectedTariff()?.access == AccessType.FIBER
    ) {
        RouteState.FiberNotReadyRoute
    } else {
        if (viewModel.setupData().selectedTariffUid() != null) {
            selectTariffState(viewModel)
        } else throw IllegalStateException(
            "During OtherFlow - the given state needs handling or something else is wrong."
        )
    }
}

private fun checkAuthenticationNeeded(viewModel: PelriRioViewModel3, currentModuleState: InternetRoute): InternetRoute {
    // Smart-casts the route. nextOtherState calls this only for CheckAuthenticationNeededRoute.
    currentModuleState as AuthCheckRoute.CheckAuthenticationNeededRoute
    // With an APN setup, PPPoE asks for APN authentication and DHCP goes straight to provider
    // saving. Without one, PPPoE goes through dslState and any other option goes through
    // defaultSetupState.
    return if (viewModel.setupData().isApnSetup() && currentModuleState.selectedAuthOption == ConnectionProtocol.PPPoE) {
        val apnConfig = viewModel.setupData().apnConfig()
        val tariff = viewModel.setupData().selectedTariff()!!
        Route.ApnAuthenticationRequiredRoute(apnConfig, tariff)
    } else if (viewModel.setupData().isApnSetup() && currentModuleState.selectedAuthOption == ConnectionProtocol.DHCP) {
        Route.DuringProviderSavingRoute(LoadState.ProgressState)
    } else if (currentModuleState.selectedAuthOption == ConnectionProtocol.PPPoE) {
        dslState(viewModel)
    } else {
        defaultSetupState(viewModel)
    }
}

/**
 * The order of checks matters: APN setup wins over the speed requirement, and only when neither
 * applies does the view model pick the next module state.
 */
private fun defaultSetupState(viewModel: PelriRioViewModel3): InternetRoute {
    return if (viewModel.setupData().isApnSetup()) {
        Route.ProgressRoute.DefaultProgress
    } else if (viewModel.setupData().isSpeedRequired()) {
        speedRequiredState(viewModel)
    } else
        viewModel.nextModuleState()
}

/**
 * Success ends the module. Error and progress keep the configuration-complete step.
 */
private fun mapCompleteType(completeType: LoadState): InternetRoute {
    return when (completeType) {
        is LoadState.ErrorState -> AuthCheckRoute.ConfigurationCompleteAuthRoute(LoadState.ErrorState(completeType.route))
        is LoadState.ProgressState -> AuthCheckRoute.ConfigurationCompleteAuthRoute(LoadState.ProgressState)
        is LoadState.SuccessState -> InternetRoute.EndOfModuleRoute
    }
}

/**
 * Only other_dsl, other_ata and other_fiber are accepted. Any other uid, or null, throws.
 */
private fun selectTariffState(viewModel: PelriRioViewModel3): InternetRoute {
    return when (viewModel.setupData().selectedTariffUid()) {
        "other_dsl" -> dslState(viewModel)

        "other_ata",
        "other_fiber",
        -> AuthCheckRoute.CheckAuthenticationNeededRoute()

        else -> throw IllegalStateException(
            "During OtherFlow - selectedTariffUid \"${viewModel.setupData().selectedTariffUid()}\" is not allowed in other provider flow."
        )
    }
}

@Suppress("kotlin:S6508")
private fun resolveStartState(viewModel: PelriRioViewModel3): InternetRoute {
    // An ATA choice with no ATA settings shows a hint keyed by the selected tariff uid, which must
    // be non-null. Every other case goes to saving in progress.
    return if (viewModel.setupData().isAtaSelected() &&
        viewModel.setupData().ataSettings() == null
    ) {
        AuthCheckRoute.AtaHintAuthRoute(viewModel.setupData().selectedTariffUid()!!)
    } else {
        AuthCheckRoute.SavingSettingsAuthRoute(LoadState.ProgressState)
    }
}

private fun dslState(viewModel: PelriRioViewModel3): InternetRoute {
    // Without an APN config this falls back to defaultSetupState. Otherwise the manual APN config
    // takes priority over the stored one.
    return if (viewModel.setupData().apnConfig() == null) {
        defaultSetupState(viewModel)
    } else {
        AuthCheckRoute.AuthenticationRequiredAuthRoute(
            manualApnName = viewModel.setupData().manualApnConfig()
                ?: viewModel.setupData().apnConfig(),
            tariffUid = viewModel.setupData().selectedTariff()!!
        )
    }
}
