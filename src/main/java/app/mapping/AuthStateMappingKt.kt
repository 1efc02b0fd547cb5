/*
 * Turns a LoginErrorMapper.LoginError into the LoginState that the login flow reports, folding
 * several different errors into shared states.
 */
package app.mapping

import app.cyvibex.LoginErrorMapper
import app.login.result.LoginState

/**
 * BruteForceProtection and NoPermission both give Locked, UnknownError gives Cancelled and
 * TooManyAppUsers gives ServerError, so a caller can't tell these errors apart from the result
 * alone.
 */
fun LoginErrorMapper.LoginError.toAuthStep(
	boxHasDefaultPassword: Boolean
): LoginState {
	// Only InvalidUserOrPassword carries boxHasDefaultPassword. An SslError without the certificate
	// data for the trust dialog throws IllegalStateException.
	return when (this) {
		is LoginErrorMapper.LoginError.InvalidUserOrPassword -> LoginState.InvalidUserOrPassword(boxHasDefaultPassword)

		is LoginErrorMapper.LoginError.ConnectionError -> LoginState.NoNetwork

		is LoginErrorMapper.LoginError.UnknownError -> LoginState.Cancelled

		is LoginErrorMapper.LoginError.BruteForceProtection -> LoginState.Locked

		is LoginErrorMapper.LoginError.SslTimeoutError -> LoginState.Timeout

		is LoginErrorMapper.LoginError.TooManyAppUsers -> LoginState.ServerError

		is LoginErrorMapper.LoginError.NoPermission -> LoginState.Locked

		is LoginErrorMapper.LoginError.SslError -> dataHolder?.let { LoginState.SslError(it) }
			?: throw IllegalStateException("SSL_ERROR should have already been handled")
	}
}
