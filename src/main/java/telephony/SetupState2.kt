package telephony

/**
 * Used together with setting up a telephony number
 */
enum class SetupState2 {
    /**
     * the condition is loading
     */
    LOADING,

    /**
     * the condition was successful
     */
    SUCCESS,

    /**
     * the condition failed
     */
    FAILED,
}
