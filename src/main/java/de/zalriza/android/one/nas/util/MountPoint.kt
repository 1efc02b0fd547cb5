package de.zalriza.android.one.nas.util

/**
 * A volume of the box's storage: its path below the FTP root and its quota in bytes (-1 where
 * the box reported none). Stored as "<available>:<limit>" under "<mac>#<path>".
 */
class MountPoint(val path: String, val available: Long, val limit: Long) {

    constructor(path: String, dataString: String) : this(
        path,
        dataString.substringBefore(':').toLongOrNull() ?: -1L,
        dataString.substringAfter(':', "").toLongOrNull() ?: -1L
    )

    val dataString: String
        get() = toDataString(available, limit)

    override fun toString(): String = "$path (available: $available, limit: $limit)"

    companion object {
        @JvmStatic
        fun toDataString(available: Long, limit: Long): String = "$available:$limit"
    }
}
