/*
 * Provider entry with a title, an optional city list and an optional enabled flag.
 */
package app.wizard2

interface ProviderSettings {
    val cities: List<AustralianCity>?
    val title: String
    val enabled: Boolean?
}
