/*
 * Picks the next step of the mobile internet setup flow from the view model's current routeState.
 * Routes whose successor is fixed are mapped directly. The others go to private helpers that read
 * routerSettings (setup status, router WAN data, APN type, PUK flag) and tariffSelection
 * (catalogs, selected tariff). Saving, verification and completion routes carry a LoadState:
 * progress keeps the route, success advances it, and error restarts at ModemPreparation.
 * determineInternetConnectionState and determineMobileResultState are shared by several paths, and
 * the SIM-locked case also sets routerSettings.enabled as a side effect. Unhandled states or
 * statuses throw rather than returning a route.
 */
package app.pelririo.ltestate

import app.errors.UnimplementedException
import app.internet2.InternetRoute
import app.internet2.InternetRoute.EndOfModuleRoute
import app.internet2.InternetRoute.LoadState
import app.internet2.InternetRoute.ProviderSetupRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderSelectionRoute
import app.internet2.Route
import app.mesh.config.ConnectionProtocol
import app.mesh.config.CustomizationMode
import app.tariff.ProductDetails
import app.tariff.RouterSettings
import app.tariff.SetupStatus2
import app.tariff.WanConnection
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3

/**
 * Function to determine where the internetConfigFlow routes to next relative to user-input or
 * retrieved data.
 *
 * resolveNextState takes the current state of the view model and determines the next state.
 */
fun resolveNextState(
    viewModel: PelriRioViewModel3
): InternetRoute = when (val state = viewModel.routeState.value) {
    is Route.ModemPreparation -> determineStateAfterModemPreparation(viewModel)
    is Route.SimHintRequired -> {
        // Leaving the SIM hint always starts SIM configuration in its loading sub-state, without
        // reading any settings.
        Route.SimConfig.Loading
    }
    is Route.SimConfig -> {
        // determineConfigState chooses the sub-state from routerSettings.setupStatus and the
        // router WAN data.
        determineConfigState(viewModel, state)
    }
    is Route.SimLockInput.PinRequired,
    is Route.SimLockInput.PukRequired -> {
        // PIN and PUK entry both continue to tariff detection in progress; the entered value is
        // not inspected here.
        Route.TariffDetection.TariffDetectionProgress
    }
    is Route.TariffDetection -> {
        determineInputState(viewModel)
    }

    is ProviderSelectionRoute -> determineProviderState(viewModel)

    is Route.ProviderSaving -> {
        // The provider-saving load state decides: error stays on saving with the error, progress
        // stays, and success moves to connection verification.
        saveTypeToState(state.type)
    }

    is Route.ApnSelectionRequired -> determineApnState(viewModel)

    is Route.ProviderApnInput -> {
        // Custom APN input always continues to the authentication check with the DHCP protocol.
        ProviderSetupRoute.AuthCheckRoute.CheckAuthenticationNeededRoute(ConnectionProtocol.DHCP)
    }

    is Route.ApnAuthenticationRequired -> {
        // After APN authentication, provider saving restarts in progress.
        Route.ProviderSaving(LoadState.ProgressState)
    }

    is Route.PhoneNumberSetupSelectionRequired -> determineFlagState(viewModel)

    is Route.PukForPhoneSetupInput -> {
        // Both PUK entry for phone setup and the telephony step lead to telephony data saving in
        // progress.
        Route.TelephonyDataSaving(LoadState.ProgressState)
    }
    
    is Route.ApiResult -> determineStateAfterAuth(viewModel, state)
    
    is Route.TelephonyRequired -> {
        Route.TelephonyDataSaving(LoadState.ProgressState)
    }
    
    is Route.TelephonyDataSaving -> {
        // Saving, verification and completion routes share resolveStateForType, which switches on
        // their carried load state.
        resolveStateForType(viewModel, state, state.type)
    }
    
    is Route.ConnectionVerification -> {
        resolveStateForType(viewModel, state, state.type)
    }

    is Route.ConfigurationComplete -> {
        resolveStateForType(viewModel, state, state.type)
    }

    else -> error("During MobileFlow - ${state::class.simpleName} ($state) needs handling or something else is wrong.")
}

// Resolves the next state from the load state of a saving or verification state.
private fun resolveStateForType(
    viewModel: PelriRioViewModel3,
    currentModuleState: Route,
    type: LoadState
): InternetRoute {
    // ProgressState returns the same route, so the flow stays put until the load state changes. On
    // success, ConfigurationComplete ends the module, TelephonyDataSaving moves to
    // ConfigurationComplete, and ConnectionVerification moves to phone number setup only when the
    // selected tariff supports telephony.
    return when (type) {
        is LoadState.ProgressState -> currentModuleState
        is LoadState.SuccessState -> when (currentModuleState) {
            is Route.ConfigurationComplete -> EndOfModuleRoute
            is Route.TelephonyDataSaving -> Route.ConfigurationComplete(LoadState.ProgressState)
            is Route.ConnectionVerification -> {
                if (viewModel.tariffSelection.isTelephonySupported) {
                    Route.PhoneNumberSetupSelectionRequired()
                } else Route.ConfigurationComplete(LoadState.ProgressState)
            }
            else -> {
                // For any other route, the success payload is cast to ProductDetails and its setup
                // status picks the next route.
                determineInternetConnectionState(viewModel, type.data as ProductDetails)
            }
        }

        is LoadState.ErrorState -> {
            // Any error, whatever the route, is logged and sends the flow back to modem
            // preparation.
            Logger.log("Type - $type")
            Route.ModemPreparation
        }
    }
}

// This determines sub-states of the ProviderSetup module.
private fun determineProviderState(
    viewModel: PelriRioViewModel3
): InternetRoute {
    // Finds the selected tariff by uid inside the selected catalog and takes its code; a missing
    // catalog, a missing tariff or a null code all give null.
    val selectedProductUid = viewModel.tariffSelection.selectedTariffCatalog
        ?.tariffs
        ?.find { tariff -> tariff.tariffUid == viewModel.tariffSelection.selectedTariffUid }
        ?.code

    // A found code leads to APN selection; otherwise the provider is saved directly.
    return when {
        selectedProductUid != null -> {
            Route.ApnSelectionRequired()
        }
        else -> {
            Route.ProviderSaving(LoadState.ProgressState)
        }
    }
    
}

// This determines sub-states of the SIM configuration from the current mobile setup status.
private fun determineConfigState(
    viewModel: PelriRioViewModel3,
    currentState: Route.SimConfig
): InternetRoute {
    // Router WAN data; its password and username fields choose between PIN and PUK entry.
    val data = viewModel.routerSettings.router
    return when (viewModel.routerSettings.setupStatus) {
        // The password is checked first, so data with both password and username gives
        // PinRequired; PukRequired is built only when the password is null.
        SetupStatus2.INPUT_NEEDED -> {
            when {
                data?.passwordValue != null -> Route.SimLockInput.PinRequired(
                    data.passwordValue,
                    data.vlanId,
                    data.mtu
                )
                
                data?.username != null -> Route.SimLockInput.PukRequired(
                    data.passwordValue,
                    data.username,
                    data.vlanId,
                    data.mtu
                )
                
                // With no PIN or PUK data and no APN settings there is no route, so it throws.
                viewModel.routerSettings.apnSettings == null -> {
                    throw UnimplementedException()
                }
                
                else -> Route.ApnSelectionRequired(viewModel.routerSettings.apnType ?: CustomizationMode.STANDARD)
            }
        }

        SetupStatus2.MOBILE_NO_SIM -> {
            Route.SimConfig.NoSim
        }

        else -> throw UnimplementedException()
        
    }
}

private fun determineFlagState(
    viewModel: PelriRioViewModel3
): InternetRoute {
    // pukRequired is a nullable Boolean; only true asks for the PUK, while false or null ends the
    // module.
    return if (viewModel.routerSettings.pukRequired == true) Route.PukForPhoneSetupInput else EndOfModuleRoute
}

private fun determineApnState(
    viewModel: PelriRioViewModel3
): InternetRoute {
    // A null or other APN type throws, so apnType must be set before this step.
    return when (viewModel.routerSettings.apnType) {
        CustomizationMode.STANDARD -> Route.ProviderSaving(LoadState.ProgressState)
        CustomizationMode.CUSTOM -> Route.ProviderApnInput
        else -> throw IllegalStateException("Failed to determine existing ApnType from selection.")
    }
}

private fun determineInputState(
    viewModel: PelriRioViewModel3
): InternetRoute {
    return when {

        // INPUT_NEEDED is tested first, so it wins even when a tariff uid was detected.
        viewModel.routerSettings.setupStatus == SetupStatus2.INPUT_NEEDED -> Route.TariffDetection.TariffRejectedInput
        // With a detected tariff uid and a status other than ONGOING, the first catalog containing
        // that uid is preselected, or none if no catalog holds it.
        viewModel.routerSettings.setupStatus != SetupStatus2.ONGOING && viewModel.routerSettings.detectedTariffUid != null -> ProviderSelectionRoute(
            dataStructure = viewModel.tariffSelection.allTariffCatalogs,
            selectedCatalog = viewModel.tariffSelection.allTariffCatalogs?.firstOrNull { tariffCatalog ->
                tariffCatalog.tariffs.any { tariff -> tariff.tariffUid == viewModel.routerSettings.detectedTariffUid }
            }
        )

        else -> {
            // Otherwise the provider selection opens with all catalogs and no selected catalog
            // given.
            ProviderSelectionRoute(dataStructure = viewModel.tariffSelection.allTariffCatalogs)
        }
    }
}

// This function determines the next module state from the setup status of the given internet
// connection.
private fun determineInternetConnectionState(
    viewModel: PelriRioViewModel3,
    data: ProductDetails?
): InternetRoute {
    // Branches are tested in order and the first match wins, so moving one changes which statuses
    // reach the later branches.
    return when {
        data == null -> {
            // Null data, which can also come from an ApiSuccess without data, means the status is
            // not known yet.
            Route.SimConfig.Loading
        }
        data.setupStatus == SetupStatus2.MOBILE_NO_SIM -> {
            Route.SimConfig.NoSim
        }

        data.setupStatus == SetupStatus2.INPUT_NEEDED -> {
            determineMobileResultState(viewModel.routerSettings, viewModel.routerSettings.router)
        }

        data.setupStatus == SetupStatus2.ONGOING -> {
            Route.ConnectionVerification(LoadState.ProgressState)
        }

        data.setupStatus == SetupStatus2.FAILURE -> {
            // The failure route carries data.port as its error information with the flag set to
            // true.
            Route.ConnectionVerification(LoadState.ErrorState(true, errorInformation = data.port))
        }
        
        // Because ONGOING already returned above, the status test here always holds. Any remaining
        // status with a non-empty model, SUCCESS included, goes to provider selection, so the
        // SUCCESS branch below runs only when the model is null or empty.
        data.setupStatus != SetupStatus2.ONGOING && !data.model.isNullOrEmpty() -> {
            ProviderSelectionRoute(
                dataStructure = viewModel.tariffSelection.allTariffCatalogs,
                selectedCatalog = viewModel.tariffSelection.allTariffCatalogs?.firstOrNull { tariffCatalog ->
                    tariffCatalog.tariffs.any { tariff -> tariff.tariffUid == data.model }
                }
            )
        }

        data.setupStatus == SetupStatus2.SUCCESS && !data.location.isNullOrEmpty() -> {
            val selectedTariffCatalog = viewModel.tariffSelection.selectedTariffCatalog
            // The return inside forEach leaves the whole function: the first tariff in the
            // selected catalog with a WAN username leads to phone number setup. If there is none,
            // or no selected catalog, the module ends.
            selectedTariffCatalog?.tariffs?.forEach { tariff ->
                val value = tariff.network?.wanConnection?.username
                if (value != null) {
                    return Route.PhoneNumberSetupSelectionRequired()
                }
            }
            EndOfModuleRoute
        }

        else -> {
            // Remaining statuses reopen provider selection with no catalog preselected.
            ProviderSelectionRoute(
                dataStructure = viewModel.tariffSelection.allTariffCatalogs,
                selectedCatalog = null,
            )
        }
    }
}

private fun determineStateAfterAuth(
    viewModel: PelriRioViewModel3,
    currentModuleState: Route.ApiResult
): InternetRoute {
    // Progress is returned unchanged, and an error is rebuilt keeping only canReEnterData.
    return when(currentModuleState){
        is Route.ApiResult.ApiProgress -> Route.ApiResult.ApiProgress
        is Route.ApiResult.ApiError -> Route.ApiResult.ApiError(currentModuleState.canReEnterData)
        is Route.ApiResult.ApiSuccess -> {
            // The API payload goes through the same status mapping used after a successful save.
            val newData = determineInternetConnectionState(viewModel,currentModuleState.data)
            // PIN, PUK and SIM-locked results are all turned into ApiRejectedInput instead of the
            // SIM lock routes themselves.
            val isForwardable = newData is Route.SimLockInput.PinRequired ||
                    newData is Route.SimLockInput.PukRequired ||
                    newData is Route.SimLockInput.SimLocked
                val resultState = when {
                    isForwardable -> {
                        Route.ApiResult.ApiRejectedInput()
                    }
                    newData is Route.TelephonyRequired -> Route.TelephonyRequired(
                        currentModuleState.data?.phoneNumber,
                        currentModuleState.data?.provider
                    )
                    else -> newData
                }
                return resultState
            }
        else -> error("After auth saving in MobileFlow - the $currentModuleState was not expected.")
    }
}

// This method maps the save type of the provider saving to the next state.
private fun saveTypeToState(saveType: LoadState): InternetRoute =
    when (saveType) {
        is LoadState.ErrorState -> Route.ProviderSaving(
            LoadState.ErrorState(
                saveType.canReEnterData
            )
        )
        is LoadState.ProgressState -> Route.ProviderSaving(LoadState.ProgressState)
        is LoadState.SuccessState -> Route.ConnectionVerification(LoadState.ProgressState)
    }

// This method maps the mobile settings result to the matching SIM lock input state.
private fun determineMobileResultState(
    config: RouterSettings,
    mobileResult: WanConnection?
): InternetRoute =
    when {
        // PIN entry needs a password and no username; with both set, the later username branches
        // apply.
        mobileResult?.passwordValue != null && mobileResult.username == null -> {
            Route.SimLockInput.PinRequired(
                typedPin = mobileResult.passwordValue,
                vlanId = mobileResult.vlanId,
                mtuSize = mobileResult.mtu,
            )
        }
        // Equal vlanId and mtu give SimLocked; two null values count as equal, so a username with
        // neither value set lands here. This also sets enabled on the RouterSettings passed in,
        // which callers take from the view model.
        mobileResult?.username != null && mobileResult.vlanId == mobileResult.mtu -> {
            config.enabled = true
            Route.SimLockInput.SimLocked(
                username = mobileResult.username,
                vlanId = mobileResult.vlanId,
                mtuSize = mobileResult.mtu
            )
        }

        // Any other username gives PUK entry and passes the password along as well.
        mobileResult?.username != null -> Route.SimLockInput.PukRequired(
            passwordValue = mobileResult.passwordValue,
            username = mobileResult.username,
            vlanId = mobileResult.vlanId,
            mtuSize = mobileResult.mtu
        )
        else -> error("During MobileFlow - the $config received did not produce a state. Either something went wrong or this data needs handling.")
    }

private fun determineStateAfterModemPreparation(
    viewModel: PelriRioViewModel3
): InternetRoute {
    // Setup status read from routerSettings; null is a valid case, handled below.
    val mobileSetupStatus = viewModel.routerSettings.setupStatus
    return when {
        // A setup that is still running goes straight to connection verification in progress.
        mobileSetupStatus == SetupStatus2.ONGOING -> {
            Route.ConnectionVerification(LoadState.ProgressState)
        }
        // A null status opens provider selection. An already selected catalog takes precedence
        // over the catalog that contains the detected tariff uid. For example, with no selected
        // catalog and a detected uid found only in the second catalog, that second catalog is
        // preselected.
        mobileSetupStatus == null -> {
            val tariffUid = viewModel.routerSettings.detectedTariffUid
            val matchingCatalog = tariffUid?.let { uid ->
                viewModel.tariffSelection.allTariffCatalogs?.firstOrNull { tariffCatalog ->
                    tariffCatalog.tariffs.any { it.tariffUid == uid }
                }
            }
            ProviderSelectionRoute(
                dataStructure = viewModel.tariffSelection.allTariffCatalogs,
                selectedCatalog = viewModel.tariffSelection.selectedTariffCatalog ?: matchingCatalog
            )
        }
        mobileSetupStatus == SetupStatus2.MOBILE_NO_SIM -> {
            Route.SimHintRequired
        }
        // SUCCESS advances only when a tariff uid is selected; SUCCESS without one falls through
        // to the error below.
        mobileSetupStatus == SetupStatus2.SUCCESS && viewModel.tariffSelection.selectedTariffUid != null -> {
            Route.ConnectionVerification(LoadState.SuccessState())
        }
        // FAILURE is shown as the no-SIM configuration state.
        mobileSetupStatus == SetupStatus2.FAILURE ->  Route.SimConfig.NoSim
        // INPUT_NEEDED uses the same PIN, PUK and SIM-locked mapping as the after-save path.
        mobileSetupStatus == SetupStatus2.INPUT_NEEDED -> {
            determineMobileResultState(viewModel.routerSettings, viewModel.routerSettings.router)
        }

        else -> error("During MobileFlow - determineModuleStateAfterModemPreparation has determined $mobileSetupStatus needs handling or something else is wrong.")
    }
    
}
