package app.router.info

/** All potential router types that might be connected or discovered */
enum class RouterType {
    /** A FRITZ!Box device. */
    FRITZ_BOX,

    /** An ONT device. */
    ONT,

    /** Any router manufactured by a 3rd party */
    THIRD_PARTY_ROUTER,
}
