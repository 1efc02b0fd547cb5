/*
 * Phases of internet connectivity: connecting, connected, disconnected, or entirely unavailable.
 */
package homescreen

enum class InternetState {
    INTERNET_CONNECTING,
    INTERNET_CONNECTED,
    INTERNET_DISCONNECTED,
    INTERNET_UNAVAILABLE
}
