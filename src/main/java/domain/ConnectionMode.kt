/*
 * Enumerates three connection modes: TELEPHONE, ONLINE and APP.
 */
package domain

enum class ConnectionMode {
    TELEPHONE,
    ONLINE,
    APP
}
