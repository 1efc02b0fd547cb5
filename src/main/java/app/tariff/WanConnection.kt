/*
 * WAN link settings: auth protocol, mutable credentials, MTU, VLAN and an optional nested
 * secondary connection.
 */
package app.tariff

interface WanConnection {

    val protocol: AuthProtocol?

    var username: String?

    var password: String?

    val mtu: Int?
    val vlanId: Int?
    val secondary: WanConnection?
    enum class AuthProtocol {
        PAP, CHAP
    }
}
