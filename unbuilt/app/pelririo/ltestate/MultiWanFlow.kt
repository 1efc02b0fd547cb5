/*
 * Picks the access-type step of a multi-WAN provider setup and applies the chosen access type to
 * the shared InternetConfiguration. resolveMultiWanState reads the view model's current
 * routeState. From provider selection or configuration, it gathers the access types offered by the
 * matching tariffs and routes to the screen for that combination. From an access-type screen, it
 * hands connectionMode to applyAccessTypeSelection, which writes deviceId on the configuration and
 * returns the success route. toConnectionType bridges ConnectionType2 to the tariff AccessType
 * used when matching tariffs.
 */
package app.pelririo.ltestate

import android.util.Log
import app.internet2.InternetRoute
import app.mesh.config.InternetConfiguration
import app.tariff.AccessType
import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3

/**
 * Mutates internetConfiguration.deviceId and returns SuccessAccessRoute for ATA, DSL and FIBER;
 * UNKNOWN throws in both branches, so callers must pass a resolved type.
 */
fun applyAccessTypeSelection(
    selectedAccessType: ConnectionType2,
    internetConfiguration: InternetConfiguration,
): InternetRoute {
    // tariffs matching the selected provider, line and connection mode
    val matchingTariffs = internetConfiguration.catalog?.tariffs
        ?.filter { tariff ->
            (internetConfiguration.providerId?.let { tariff.tariffName == it } ?: true) &&
                (internetConfiguration.lineId?.let { tariff.productName == it } ?: true) &&
                internetConfiguration.connectionMode?.let {
                    tariff.accessTypes.contains(it.toConnectionType())
                } ?: false
        }
    // only an unambiguous match provides a tariffUid
    val tariffUid = matchingTariffs?.singleOrNull()?.tariffUid
    // Throws NullPointerException when catalog is null, even though the filter above tolerated it.
    val complete = internetConfiguration.catalog!!.isComplete

    // For a complete catalog the matched tariffUid is not used; deviceId gets a fixed value per
    // access type instead.
    return if (complete) {
        when (selectedAccessType) {
            ConnectionType2.ATA -> {
                internetConfiguration.deviceId = "other_ata"
            }
            ConnectionType2.DSL -> {
                internetConfiguration.deviceId = "other_dsl"
            }
            ConnectionType2.FIBER -> {
                internetConfiguration.deviceId = "other_fiber"
            }
            ConnectionType2.UNKNOWN -> {
                throw IllegalStateException("During MultiWanFlow - selectedAccessType is UNKNOWN")
            }
        }
        Log.d("MultiWanFlow", "selected tariffUid set to ${internetConfiguration.serialNumber}")
        InternetRoute.ProviderSetupRoute.AccessTypeRoute.SuccessAccessRoute.instance
    } else {
        when (selectedAccessType) {
            ConnectionType2.ATA -> {
                // Without a single match, e.g. two tariffs fitting the same provider, line and
                // mode, deviceId keeps its previous value and the route still advances to success.
                if (tariffUid != null) {
                    internetConfiguration.deviceId = tariffUid
                    Log.d("MultiWanFlow", "selected tariffUid set to $tariffUid")
                }
                InternetRoute.ProviderSetupRoute.AccessTypeRoute.SuccessAccessRoute.instance
            }
            ConnectionType2.DSL -> {
                if (tariffUid != null) {
                    internetConfiguration.deviceId = tariffUid
                    Log.d("MultiWanFlow", "selected tariffUid set to $tariffUid")
                }
                InternetRoute.ProviderSetupRoute.AccessTypeRoute.SuccessAccessRoute.instance
            }
            ConnectionType2.FIBER -> {
                if (tariffUid != null) {
                    internetConfiguration.deviceId = tariffUid
                    Log.d("MultiWanFlow", "selected tariffUid set to $tariffUid")
                }
                InternetRoute.ProviderSetupRoute.AccessTypeRoute.SuccessAccessRoute.instance
            }
            ConnectionType2.UNKNOWN -> {
                throw IllegalStateException("During MultiWanFlow - selectedAccessType is UNKNOWN")
            }
        }
    }
}
/**
 * Returns the next route from the current routeState; any state outside the provider screens and
 * access-type screens throws IllegalStateException.
 */
fun PelriRioViewModel3.resolveMultiWanState(): InternetRoute {
    // access types offered by the tariffs of the selected provider and line
    val uniqueAccessTypes = internetConfiguration.catalog?.tariffs
        ?.filter { tariff ->
            (internetConfiguration.providerId?.let { tariff.tariffName == it } ?: true) &&
                (internetConfiguration.lineId?.let { tariff.productName == it } ?: true)
        }?.flatMap { it.accessTypes }
        ?.toList()!!

    // uniqueAccessTypes is built before the state check, so a null catalog or tariff list throws
    // for every state; it may hold duplicates, which containsAll ignores.
    return when (val currentState = routeState.value) {
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute,
        is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute -> {
            val tariffName = internetConfiguration.providerId
            when {
                // Checks run widest first, so {DSL, FIBER, ATA} picks FiberDslAtaRoute before any
                // pair can match; a lone type or an empty list falls through to tariff-name
                // selection.
                uniqueAccessTypes.containsAll(listOf(AccessType.DSL, AccessType.FIBER, AccessType.ATA)) -> InternetRoute.ProviderSetupRoute.AccessTypeRoute.FiberDslAtaRoute.instance
                uniqueAccessTypes.containsAll(listOf(AccessType.DSL, AccessType.ATA)) -> InternetRoute.ProviderSetupRoute.AccessTypeRoute.DslAtaRoute.instance
                uniqueAccessTypes.containsAll(listOf(AccessType.DSL, AccessType.FIBER)) -> InternetRoute.ProviderSetupRoute.AccessTypeRoute.DslFiberRoute.instance
                uniqueAccessTypes.containsAll(listOf(AccessType.FIBER, AccessType.ATA)) -> InternetRoute.ProviderSetupRoute.AccessTypeRoute.FiberAtaRoute.instance
                else -> {
                    val catalog = internetConfiguration.catalog!!
                    InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffNameSelectionConfigRoute(catalog, tariffName)
                }
            }
        }
        is InternetRoute.ProviderSetupRoute.AccessTypeRoute.DslFiberRoute,
        is InternetRoute.ProviderSetupRoute.AccessTypeRoute.DslAtaRoute -> {
            // Both two-type screens forward connectionMode unchanged; a null connectionMode throws
            // here.
            applyAccessTypeSelection(
                internetConfiguration.connectionMode!!,
                internetConfiguration,
            )
        }
        is InternetRoute.ProviderSetupRoute.AccessTypeRoute.FiberAtaRoute -> {
            applyAccessTypeSelection(internetConfiguration.connectionMode!!, internetConfiguration)
        }
        is InternetRoute.ProviderSetupRoute.AccessTypeRoute.FiberDslAtaRoute -> {
            // Only DSL or a null mode reaches applyAccessTypeSelection, where null throws via !!;
            // UNKNOWN, ATA and FIBER narrow the screen to FiberAtaRoute instead of completing.
            when(internetConfiguration.connectionMode) {
                ConnectionType2.UNKNOWN,
                ConnectionType2.ATA,
                ConnectionType2.FIBER -> InternetRoute.ProviderSetupRoute.AccessTypeRoute.FiberAtaRoute.instance
                else -> applyAccessTypeSelection(internetConfiguration.connectionMode!!, internetConfiguration)
            }
        }
        else -> throw IllegalStateException("During MultiWanFlow - ${currentState::class.simpleName} ($currentState) needs handling or something else is wrong.")
    }
}
/**
 * Maps one-to-one by name, including UNKNOWN, so the tariff filter can compare a ConnectionType2
 * against a tariff's AccessType list.
 */
fun ConnectionType2.toConnectionType(): AccessType {
    return when(this) {
        ConnectionType2.ATA -> AccessType.ATA
        ConnectionType2.DSL -> AccessType.DSL
        ConnectionType2.FIBER -> AccessType.FIBER
        ConnectionType2.UNKNOWN -> AccessType.UNKNOWN
    }
}
