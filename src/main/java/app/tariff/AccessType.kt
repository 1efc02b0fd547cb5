/*
 * Kinds of internet access that tariffs, product details and subscriptions report.
 */
package app.tariff

enum class AccessType {
    DSL, FIBER, CABLE, MOBILE, ATA, WIFI, UNKNOWN
}
