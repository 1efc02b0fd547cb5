package acmmodel

/**
 * A decrypted push message of a box: the box that sent it, the token it came with, its event id and
 * its payload (the decrypted JSON text).
 */
class AcmMessage(
    val senderId: String,
    val token: String,
    val boxIdentifier: String,
    val eventId: Int,
    val isPriorityHigh: Boolean,
    val payload: String,
) {
    companion object {
        /** The event that tells of a box replaced by another one; it may come from a box not stored yet. */
        const val BoxMigrationEvent = 850

        @JvmStatic
        fun describe(eventId: Int): String = "ACM event $eventId has no handler"
    }
}
