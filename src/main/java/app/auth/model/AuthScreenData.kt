/*
 * Pairs a required provider naming string with five optional field parameters, each null unless
 * supplied.
 */
package app.auth.model

data class AuthScreenData(
    val providerNaming: String,
    val usernameField: AuthFieldParameter? = null,
    val passwordField: AuthFieldParameter? = null,
    val userNumberField: AuthFieldParameter? = null,
    val lineIdentificationField: AuthFieldParameter? = null,
    val protocol: AuthFieldParameter? = null
)
