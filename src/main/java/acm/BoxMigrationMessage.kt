package acm

/**
 * The payload of a box's migration push message: the box that was replaced, the box that replaces
 * it, and the migration's id.
 */
class BoxMigrationMessage(
    val oldBoxId: String? = null,
    val newBoxId: String = "",
    val migrationId: String? = null,
) {
    override fun toString() = "BoxMigrationMessage{oldBoxId='$oldBoxId', newBoxId='$newBoxId', migrationId='$migrationId'}"
}
