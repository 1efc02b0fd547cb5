package app.tariff

/**
 * protocol may be null. username and password are writable through this interface.
 */
interface WanConnection {

    val protocol: AuthProtocol?

    var username: String?

    var password: String?

    fun getMtu(): Int?

    fun getVlanId(): Int?

    fun getSecondary(): WanConnection?

    enum class AuthProtocol {
        PAP, CHAP
    }
}
