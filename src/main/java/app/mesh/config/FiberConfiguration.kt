/*
 * Mutable holder for a selected country code, which stays null until set.
 */
package app.mesh.config

data class FiberConfiguration(
    var selectedCountryCode: String? = null,
)
