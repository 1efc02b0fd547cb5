/*
 * Read-only contract for account login and server settings, where every property may be null.
 */
package app.telephony.model

interface Credentials {
    val domain: String?
    val registrar: String?
    val proxy: String?
    val outboundProxy: String?
    val authId: String?
    val user: String?
    val password: String?
    val realm: String?
}
