package app.disconnect

/**
 * Selects which screen the disconnected sheet shows as its content.
 */
enum class DisconnectReason {
    /**
     * Indicates that the connection was lost unexpectedly.
     */
    UNEXPECTED_DISCONNECT,
    /**
     * Indicates that the device is connected to the wrong WiFi network.
     */
    WRONG_WIFI
}
