/*
 * Groups a device's friendly name, model name, link state and service provider name.
 */
package app.home.model

import homescreen.InternetState

data class HomeScreenHeaderDevice(
    val deviceFriendlyName: String,
    val deviceModelName: String,
    val deviceLinkStatus: InternetState,
    val deviceServiceProviderName: String,
)
