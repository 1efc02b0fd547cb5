package de.zalriza.android.one.pelririo.modules.galmerex

import app.tariff.WanConnection

/**
 * Username and password are stored as puk and pin, so getUsername returns the puk and getPassword
 * returns the pin.
 */
data class SupportedGalmeRexMobileImpl(
  private var pin: String? = null,
  private var puk: String? = null,
  override val authenticationAttempts: Int? = null,
  override val maximumAuthenticationAttempts: Int? = null,
  override val protocol: WanConnection.AuthProtocol? = null
) : WanConnection {

  override fun getUsername(): String? = puk

  override fun setUsername(username: String?) {
    puk = username
  }

  override fun getPassword(): String? = pin

  override fun setPassword(password: String?) {
    pin = password
  }

  /**
   * The copy keeps pin, puk and protocol, but both attempt counters are null in it.
   */
  override fun getSecondary(): WanConnection? {
    return SupportedGalmeRexMobileImpl(
      pin = password,
      puk = username,
      protocol = protocol
    )
  }
}
