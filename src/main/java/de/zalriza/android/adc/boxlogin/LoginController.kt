package de.zalriza.android.adc.boxlogin

/**
 * Login entry point; the default isPasswordValid accepts every password unless an implementation
 * overrides it.
 */
interface BoxLoginViewActionHandler {

    /** Login-related state. */
    sealed class LoginState {

        /**
         * Equality and hash depend only on the wrapped error, so two instances holding the same
         * error compare equal.
         */
        class ErrorState(val error: app.login.result.LoginState) : LoginState() {
            override fun equals(other: Any?) =
                other is ErrorState && error == other.error
            override fun hashCode() =
                error.hashCode()
            override fun toString() =
                "ERROR(error=$error)"
        }

        object IdleState : LoginState()
    }

    /**
     * @param userName name of the user to log in
     * @param password password to log in
     * @param rememberPassword true if password should be remembered
     */
    suspend fun login(
        userName: String,
        password: String,
        rememberPassword: Boolean
    ): LoginState?

    fun isPasswordValid(password: String): Boolean =
        true
}
