/*
 * Subtype of NetworkConfig with no members of its own, used for subscription configs.
 */
package app.tariff

interface ManagedNetworkConfig : NetworkConfig
