/*
 * Adapts a PIN, a PUK and two attempt counts to WanConnection: username reads and writes puk, and
 * password reads and writes pin.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import app.tariff.WanConnection

data class SupportedGalmeRexMobileImpl(
  private var pin: String? = null,
  private var puk: String? = null,
  val authenticationAttempts: Int? = null,
  val maximumAuthenticationAttempts: Int? = null,
  override val protocol: WanConnection.AuthProtocol? = null
) : WanConnection {

  override var username: String?
    get() = puk
    set(username) {
      puk = username
    }

  override var password: String?
    get() = pin
    set(password) {
      pin = password
    }

  // WanConnection names the two attempt counts vlanId and mtu (as SupportedGalmeRexMobile serves them).
  override val vlanId: Int? get() = authenticationAttempts
  override val mtu: Int? get() = maximumAuthenticationAttempts

  /**
   * Builds a new instance on each read with the same pin, puk and protocol; the attempt counts are
   * left null.
   */
  override val secondary: WanConnection?
    get() = SupportedGalmeRexMobileImpl(
      pin = password,
      puk = username,
      protocol = protocol
    )
}
