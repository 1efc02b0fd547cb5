package app.mesh.config

import app.router.info.RouterType
import java.util.Locale

/**
 * Get uplink types available to the user, depending on the device stored locale.
 *
 * If the country of the default locale is "DE",
 * return a list of router types that have Fritz Box as the first element.
 * In other case, return a list of router types that have 3rd party routers as the first element.
 *
 * @return a list of available router types.
 */
fun getRouterTypesForLocale(): List<RouterType> {
    // Only the country is compared, so any locale with country DE, such as de_DE or en_DE, gets
    // the first order.
    return when (Locale.getDefault().country == Locale.GERMANY.country) {
        true -> listOf(RouterType.FRITZ_BOX, RouterType.THIRD_PARTY_ROUTER, RouterType.ONT)
        // ONT stays last in both orders, and only the first two entries swap.
        false -> listOf(RouterType.THIRD_PARTY_ROUTER, RouterType.FRITZ_BOX, RouterType.ONT)
    }
}

/**
 * Get resources that represent the selected mesh repeater uplink.
 *
 * @return the resources used to describe a mesh uplink of type [RouterType].
 */
fun RouterType.getUplinkResources(): MeshRepeaterUplinkResources = when (this) {
    // This when is an expression without else, so every RouterType needs a branch or the code
    // fails to compile.
    RouterType.FRITZ_BOX -> MeshRepeaterUplinkResources(
        R.string.modx_router_provision_repeater_selection_telbevia,
        R.string.modx_router_provision_repeater_selection_telbevia_description,
        R.drawable.telbevia_small,
    )

    RouterType.THIRD_PARTY_ROUTER -> MeshRepeaterUplinkResources(
        R.string.modx_router_provision_repeater_selection_router,
        R.string.modx_router_provision_repeater_selection_router_description,
        R.drawable.baseline_router_24,
    )

    RouterType.ONT -> MeshRepeaterUplinkResources(
        R.string.modx_router_provision_repeater_selection_ont,
        R.string.modx_router_provision_repeater_selection_ont_description,
        R.drawable.ont_svgrepo_com,
    )
}
