/*
 * Maps every internet route to a short label by checking its type or identity. The when is an
 * expression with no else branch, so each new InternetRoute subtype must get a branch here before
 * the code compiles.
 */
package app.internet2

val InternetRoute.label: String
    get() = when (this) {
        is Route -> "Mobile"
        is ProviderRoute -> "Antenna"
        is RouteState -> "Fiber"
        is CableRoute -> "Cable"
        is InternetRoute.ProviderSetupRoute.PreparationRoute -> "OneTouch"
        is InternetRoute.ProviderSetupRoute.ProviderConfigRoute -> "Generic"
        is InternetRoute.ProviderSetupRoute.ProviderStepRoute -> "EinsUndEins"
        is InternetRoute.ProviderSetupRoute.AuthCheckRoute -> "Other"
        is InternetRoute.ProviderSetupRoute.VlanRoute -> "VLAN"
        is InternetRoute.ProviderSetupRoute.AccessTypeRoute -> "MultiWan"
        is InternetRoute.ConnectionCheckRoute -> "ZeroTouch"
        is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute -> "ProviderSelectionRequired"
        // The last two branches compare against the singleton objects directly instead of using
        // type checks.
        InternetRoute.EndOfModuleRoute -> "EndOfInternetModule"
        InternetRoute.StatusUnknown -> "StatusUnknown"
    }
