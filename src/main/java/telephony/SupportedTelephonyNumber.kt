package telephony

/**
 * Wrapper for setup process
 */
data class SupportedTelephonyNumber(
    val number: String,
    val isReadOnly: Boolean,
    val setupState: SetupState2,
)
