package app.tariff

/**
 * All getters are non-null, so implementations must always return a String.
 */
interface NetworkConfig {

    val wanConnection: WanConnection
    val ssid: String
    val ip: String
    val mac: String
    val host: String
    val password: String
    val gateway: String
}
