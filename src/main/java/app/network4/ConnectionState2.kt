/*
 * Connection status, with UNKNOWN beside connected and disconnected.
 */
package app.network4

enum class ConnectionState2 {
    CONNECTED,
    DISCONNECTED,
    UNKNOWN
}
