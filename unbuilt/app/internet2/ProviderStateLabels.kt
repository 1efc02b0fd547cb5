package app.internet2

/**
 * With no else branch this when must cover every InternetRoute subtype, so adding one fails to
 * compile until it gets a label. First matching branch wins.
 */
val InternetRoute.label: String
    get() = when (this) {
        is Route -> "Mobile"
        is ProviderRoute -> "Antenna"
        is RouteState -> "Fiber"
        is CableRoute -> "Cable"
        is InternetRoute.ProviderFlow.PreparationRoute -> "OneTouch"
        is InternetRoute.ProviderFlow.ProviderConfigRoute -> "Generic"
        is InternetRoute.ProviderFlow.ProviderStepRoute -> "EinsUndEins"
        is InternetRoute.ProviderFlow.AuthCheckRoute -> "Other"
        is InternetRoute.ProviderFlow.VlanRoute -> "VLAN"
        is InternetRoute.ProviderFlow.AccessTypeRoute -> "MultiWan"
        is InternetRoute.ConnectionCheckRoute -> "ZeroTouch"
        is InternetRoute.ProviderFlow.ProviderSelectionRoute -> "ProviderSelectionRequired"
        is InternetRoute.EndOfModuleRoute -> "EndOfInternetModule"
        is InternetRoute.StatusUnknownRoute -> "StatusUnknown"
    }
