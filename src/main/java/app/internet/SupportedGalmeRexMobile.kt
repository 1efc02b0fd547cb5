/*
 * Adapts a mobile connection's pin, puk and attempt counters to WanConnection by mapping each
 * interface property onto one field, so callers see puk as username and pin as password.
 */
package app.internet

import app.tariff.WanConnection
import app.tariff.WanConnection.AuthProtocol

data class SupportedGalmeRexMobile(
    var pin: String?,
    var puk: String?,
    val authenticationAttempts: Int?,
    val maximumAuthenticationAttempts: Int?,
    override val protocol: AuthProtocol?
) : WanConnection {
    override var username: String?
        get() = puk
        set(value) {
            puk = value
        }
    /**
     * Each read builds a new copy with both attempt counters null, keeping pin, puk and protocol.
     */
    override val secondary: WanConnection?
        get() = SupportedGalmeRexMobile(
            pin, puk, null, null, protocol
        )
    override var password: String?
        get() = pin
        set(value) {
            pin = value
        }
    override val vlanId: Int?
        get() = authenticationAttempts
    override val mtu: Int?
        get() = maximumAuthenticationAttempts

    /**
     * Masks pin and puk; protocol is left out of the text.
     */
    override fun toString(): String {
        return "SupportedGalmeRexMobile(pin=[SECRET], puk=[SECRET], " +
                "authenticationAttempts=$vlanId, maximumAuthenticationAttempts=$mtu)"
    }
}
