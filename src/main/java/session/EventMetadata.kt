package session

/**
 * Additional information that can be added to logged events
 */
data class EventMetadata @JvmOverloads constructor(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, String> = emptyMap()
)
