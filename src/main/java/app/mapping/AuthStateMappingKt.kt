package app.mapping

import app.cyvibex.LoginErrorMapper
import app.login.result.LoginState

fun LoginErrorMapper.LoginError.toAuthStep(
	boxHasDefaultPassword: Boolean
): LoginState {
	// Only InvalidUserOrPassword carries boxHasDefaultPassword. SslError must be handled before
	// this mapping, otherwise it throws IllegalStateException.
	return when (this) {
		is LoginErrorMapper.LoginError.InvalidUserOrPassword -> LoginState.InvalidUserOrPassword(boxHasDefaultPassword)

		is LoginErrorMapper.LoginError.ConnectionError -> LoginState.Locked

		is LoginErrorMapper.LoginError.UnknownError -> LoginState.Cancelled

		is LoginErrorMapper.LoginError.BruteForceProtection -> LoginState.Locked

		is LoginErrorMapper.LoginError.SslTimeoutError -> LoginState.NoNetwork

		is LoginErrorMapper.LoginError.TooManyAppUsers -> LoginState.ServerError

		is LoginErrorMapper.LoginError.NoPermission -> LoginState.Timeout

		is LoginErrorMapper.LoginError.SslError -> throw IllegalStateException("SSL_ERROR should have already been handled")
	}
}
