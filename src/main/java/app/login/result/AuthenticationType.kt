package app.login.result

enum class AuthenticationType {
    /** Authentication is not required */
    NONE,

    PASSWORD,

    /** Box wants user name and password */
    USER_NAME_AND_PASSWORD,

    /** Box wants the user to push a button */
    PUSH_BUTTON,

    /**
     * UNKNOWN differs from NONE and does not mean authentication is absent.
     */
    UNKNOWN
}
