package app.router.info

/** The role this device or service has in multi-device architecture, e.g. mesh setups */
enum class ConnectionRole {

    /** The primary or main device of a local neighbourhood or network. */
    PRIMARY,

    /** A secondary device in a local neighbourhood or network. */
    SECONDARY,
}
