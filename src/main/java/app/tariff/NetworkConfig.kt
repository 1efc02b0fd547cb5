package app.tariff

/**
 * All getters are non-null, so implementations must always return a String.
 */
interface NetworkConfig {

    fun getWanConnection(): WanConnection

    fun getSsid(): String

    fun getIp(): String

    fun getMac(): String

    fun getHost(): String

    fun getPassword(): String

    fun getGateway(): String
}
