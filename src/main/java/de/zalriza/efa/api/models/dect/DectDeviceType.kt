/*
 * Maps a numeric DECT device id to a kind: 1 to 6 give HANDSET, 16 to 445 give DECT_ULE, and
 * anything else gives UNKNOWN.
 */
package de.zalriza.efa.api.models.dect

@Suppress("MagicNumber")
enum class DectDeviceType {
    UNKNOWN,
    HANDSET,
    DECT_ULE;

    companion object {
        fun typeFromId(id: Int): DectDeviceType = when (id) {
            in 1..6 -> {
                HANDSET
            }

            in 16..445 -> {
                DECT_ULE
            }

            else -> {
                UNKNOWN
            }
        }
    }
}
