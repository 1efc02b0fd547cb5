package loginmodel

/** Why a login from the login dialog failed. */
sealed class LoginResult {
    /** The box refused the user or password; [hasStoredCredentials]: credentials were stored. */
    data class Unauthorized(val hasStoredCredentials: Boolean) : LoginResult()
    /** The user may only read the box's settings. */
    object NoPermission : LoginResult()
    /** The box did not answer. */
    object NoConnection : LoginResult()
    object Unknown : LoginResult()
}
