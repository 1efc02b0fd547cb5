/*
 * Turns the view model's configuration state and its bookmarked route into the next route of the
 * cable internet setup flow. mapViewState branches on the bookmarked route and hands off to
 * private helpers, and it reaches mapInternetState through mapSuccessState. mapInternetState
 * branches on the setup status and the status code. Provider branches use the Provider2 checks and
 * force fields non-null with `!!`, so a missing provider name, domain or user name throws.
 * mapFlagSet and mapCableStatus also set the view model's sync flag as a side effect.
 */
package app.pelririo.ltestate

import androidx.annotation.StringRes
import app.internet2.CableRoute
import app.internet2.InternetRoute
import app.internet2.InternetRoute.LoadState
import app.tariff.Provider2
import app.tariff.SetupStatus2
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3
import domain.ConnectionMode

/**
 * PREPARING, ONGOING and SUCCESS map to the matching sync step, CABLE_NO_CABLE maps to the
 * no-cable route, and any status not listed aborts. FAILURE with code 100 goes to
 * mapProviderState.
 */
fun PelriRioViewModel3.mapInternetState(): InternetRoute {
    try {
        val status = configurationState.setupStatus
        val statusCode = configurationState.statusCode
        val providerCatalog = configurationState.providerCatalog

        val newState = when (status) {
            SetupStatus2.PREPARING -> CableRoute.CableVerifyConnection.CableVerifyConnectionSyncPreparing
            SetupStatus2.ONGOING -> CableRoute.CableVerifyConnection.CableVerifyConnectionSyncOnGoing
            SetupStatus2.SUCCESS -> CableRoute.CableVerifyConnection.CableVerifyConnectionSyncSuccess
            SetupStatus2.CABLE_NO_CABLE -> CableRoute.CableNoCable
            SetupStatus2.FAILURE -> {
                when (statusCode) {
                    100 -> {
                        mapProviderState()
                    }

                    else -> if(providerCatalog == null) {
                        // With no provider catalog the user goes back to provider selection. With
                        // a catalog the failure route carries the status code, so code 404 gives a
                        // sync failure with code 404.
                        InternetRoute.ProviderSetupRoute.ProviderSelectionRoute(
                            selectedInternetOption = configurationState.selectedInternetOption,
                             usedCatalog = configurationState.providerCatalog,
                        selectedLineProvider = configurationState.selectedLineProvider
                            )
                        } else {
                        CableRoute.CableVerifyConnection.CableVerifyConnectionSyncFailure(
                            exception = Exception("Connection can not be established"),
                            code = statusCode
                        )}
                }
            }

            else -> CableRoute.Aborted
        }
        return newState
    } catch (e: Exception) {
        // reads the current configuration before rethrowing
        // If any of these reads throws, that exception escapes instead of the wrapped one below.
        (configurationState.providerCatalog?.providerName + "\n" +
            configurationState.subProvider + "\n" +
            configurationState.cableOption + "\n" +
            internetBookMarker.value.toString() + "\n" +
            jobQueueFlags.peek().toString())
            .let { throw Exception("InternetConfiguration: \n" + it, e) }
    }
}

/**
 * Verify, not-ready and no-cable routes check the setup status again, and a complete route is
 * unwrapped by its load state. Activation and device routes go to provider-specific helpers, and
 * any route not listed throws.
 */
fun PelriRioViewModel3.mapViewState(): InternetRoute {
    val state = internetBookMarker.value
    return when (state) {
        is CableRoute.CableNotReady, is CableRoute.CableNoCable,
        is CableRoute.CableVerifyConnection -> {
            mapSuccessState()
        }
        is CableRoute.ConfigurationComplete -> {
            mapCompleteType(state.type)
        }
        is CableRoute.CableO2WaitForActivation -> {
            CableRoute.CableInternetActivation.CableInternetActivationO2
        }
        is CableRoute.VodafoneFederalStateSelectionRequired -> {
            // vodafoneStates, providerDomain and userName are passed as the state name, state code
            // and user name; each must be non-null here.
            val stateName = configurationState.vodafoneStates!!
            val stateCode = configurationState.providerDomain!!
            val userName = configurationState.userName!!
            CableRoute.CableInternetActivation.CableInternetActivationVodafone(
                stateName,
                stateCode,
                userName
            )
        }
        is CableRoute.CableInternetActivation -> {
            mapCableStatus()
        }
        is CableRoute.DeviceActivation -> {
            mapUnsetProvider()
        }
        is CableRoute.CableInternetActivationOnline,
        is CableRoute.CableInternetActivationApp,
        is CableRoute.CableInternetActivationTelephone -> {
            mapDefaultState()
        }
        is CableRoute.CableInternetEstablishConnection,
        is CableRoute.WalledGardenActivationRequired -> {
            mapFlagSet()
        }
        else -> {
            throw IllegalStateException("During CableStatusFlow - ${state::class.simpleName} ($state) needs handling or something else is wrong.")
        }
    }
}

/**
 * Only a SUCCESS status completes with a success load state, and any other status falls through to
 * mapInternetState.
 */
private fun PelriRioViewModel3.mapSuccessState(): InternetRoute {
    return if(configurationState.setupStatus == SetupStatus2.SUCCESS){
        CableRoute.ConfigurationComplete(type = InternetRoute.LoadState.SuccessState())
    } else mapInternetState()
}

/**
 * Sets the sync flag and continues with the connection sync
 */
private fun PelriRioViewModel3.mapFlagSet(): InternetRoute {
    // Side effect: a sync is requested on the view model before the flow returns to the preparing
    // step.
    setSyncRequested(true)
    return CableRoute.CableVerifyConnection.CableVerifyConnectionSyncPreparing
}

/**
 * After an online, app or telephone activation the connection gets established
 */
private fun mapDefaultState(): InternetRoute {
    return CableRoute.CableInternetEstablishConnection
}

/**
 * Determines the activation route for the selected provider and connection mode
 */
private fun PelriRioViewModel3.mapCableStatus(): InternetRoute {
    // Throws if no catalog or provider name is set. The sync flag is cleared before the activation
    // route is chosen, and the first matching provider check wins.
    val provider = configurationState.providerCatalog?.providerName!!

    setSyncRequested(false)
    return when{
        Provider2.isO2Provider(provider) -> {
            // For O2 only ONLINE and TELEPHONE lead on, and APP throws just like no choice. In the
            // telephone case the user name is passed as the activation code.
            when(configurationState.connectionMode){
                ConnectionMode.ONLINE -> {
                    CableRoute.CableInternetActivationOnline.CableInternetActivationOnlineO2(
                        userName = configurationState.userName!!
                    )
                }
                ConnectionMode.TELEPHONE -> {
                    CableRoute.CableInternetActivationTelephone.CableInternetActivationTelephoneO2(
                        activationCode = configurationState.userName!!
                    )
                }
                ConnectionMode.APP, null -> {
                    throw IllegalStateException("During CableStatusFlow - there is no activation-Option selected")
                }
            }
        }
        // Vodafone and Pyur go straight to device activation, NetCologne always goes online, and
        // any provider not matched gets the generic device activation.
        Provider2.isVodafoneProvider(provider) -> CableRoute.DeviceActivation.DeviceActivationVodafone
        Provider2.isPyurProvider(provider) -> CableRoute.DeviceActivation.DeviceActivationPyur
        Provider2.isNetCologneProvider(provider) -> {
            CableRoute.CableInternetActivationOnline.CableInternetActivationOnlineNetCologne(
                userName = configurationState.userName!!
            )
        }
        Provider2.isZiggoProvider(provider) -> {
            // Ziggo supports all three modes, and each one also needs a correlation id that must
            // be non-null.
            when(configurationState.connectionMode){
                ConnectionMode.ONLINE -> {
                    CableRoute.CableInternetActivationOnline.CableInternetActivationOnlineZiggo(
                        userName = configurationState.userName!!,
                        correlationID = configurationState.correlationId!!
                    )
                }
                ConnectionMode.TELEPHONE -> {
                    CableRoute.CableInternetActivationTelephone.CableInternetActivationTelephoneZiggo(
                        activationCode = configurationState.userName!!,
                        correlationID = configurationState.correlationId!!
                    )
                }
                ConnectionMode.APP -> {
                    CableRoute.CableInternetActivationApp.CableInternetActivationAppZiggo(
                        userName = configurationState.userName!!,
                        correlationID = configurationState.correlationId!!
                    )
                }
                null -> {
                    throw IllegalStateException("During CableStatusFlow - there is no activation-Option selected")
                }
            }
        }
        else -> CableRoute.DeviceActivation.DeviceActivationGenericAndOther
    }
}

/**
 * Maps the selected provider to the next cable route
 */
private fun PelriRioViewModel3.mapProviderState(): InternetRoute {
    val provider = configurationState.providerCatalog?.providerName!!

    /**
     * On an activation failure only Vodafone and O2 get their own provider
     */
    if (isActivationFailed()) {
        // Example: after a failed activation, a Vodafone name yields a failure route for
        // PROVIDER_VODAFONE, while a Pyur name falls through to PROVIDER_UNKNOWN.
        if (Provider2.isVodafoneProvider(provider)) {
            return CableRoute.CableVerifyConnection.CableVerifyConnectionActivationFailure(Provider2.PROVIDER_VODAFONE)
        }

        if (Provider2.isO2Provider(provider)) {
            return CableRoute.CableVerifyConnection.CableVerifyConnectionActivationFailure(Provider2.PROVIDER_O2)
        }

        return CableRoute.CableVerifyConnection.CableVerifyConnectionActivationFailure(Provider2.PROVIDER_UNKNOWN)
    }

    // Without a failed activation each known provider has its own next route. Any other provider
    // needs providerDomain and userName, both forced non-null, and userName is passed as the
    // sub-provider domain.
    return if (Provider2.isVodafoneProvider(provider)) {
            CableRoute.VodafoneFederalStateSelectionRequired(
            vodafoneStates = configurationState.vodafoneStates
        )
    }
    else if (Provider2.isPyurProvider(provider)) CableRoute.CableInternetActivation.CableInternetActivationPyur
    else if (Provider2.isO2Provider(provider)) CableRoute.CableO2WaitForActivation
    else if (Provider2.isNetCologneProvider(provider)) CableRoute.CableInternetActivation.CableInternetActivationNetCologne
    else if (Provider2.isZiggoProvider(provider)) {
        CableRoute.CableInternetActivation.CableInternetActivationZiggo
    } else {
        val providerDomain = configurationState.providerDomain
        val subProviderDomain = configurationState.userName
        CableRoute.CableInternetActivation.CableInternetActivationGenericAndOther(providerDomain!!, subProviderDomain!!)
    }
}

/**
 * Error and progress states are wrapped anew in a complete route, and an error keeps its route and
 * reason. A success state ends the module.
 */
private fun mapCompleteType(type: LoadState): InternetRoute {
    return when(type){
        is LoadState.ErrorState -> {
            CableRoute.ConfigurationComplete(LoadState.ErrorState(type.route, type.failureReason))
        }
        is LoadState.ProgressState -> CableRoute.ConfigurationComplete(LoadState.ProgressState)
        is LoadState.SuccessState -> InternetRoute.EndOfModuleRoute.endOfModule
    }
}

private fun PelriRioViewModel3.mapUnsetProvider(): InternetRoute {
    val provider = configurationState.providerCatalog?.providerName!!
    val providerName = providerNameResId(provider)
    // The result of isActivationFailed is stored as connectionEstablished. False yields the
    // walled-garden route with the provider's display name, and true yields the preparing sync
    // step.
    val connectionEstablished = isActivationFailed()

    return if(!connectionEstablished)
        CableRoute.WalledGardenActivationRequired(providerName)
    else CableRoute.CableVerifyConnection.CableVerifyConnectionSyncPreparing
}

/**
 * Only Vodafone and Pyur have their own name string; every other provider, O2 and Ziggo included,
 * uses the generic one.
 */
@StringRes
private fun providerNameResId(providerName: String): Int = when {
    Provider2.isVodafoneProvider(providerName) -> R.string.module_cable_provider_name_vodafone
    Provider2.isPyurProvider(providerName) -> R.string.module_cable_provider_name_pyur
    else -> R.string.module_cable_provider_name_other
}
