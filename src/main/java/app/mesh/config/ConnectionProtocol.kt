/*
 * Enumerates the two protocols; declaration order fixes each constant's ordinal.
 */
package app.mesh.config

enum class ConnectionProtocol {
    PPPoE, DHCP
}
