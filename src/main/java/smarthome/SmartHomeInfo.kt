package smarthome

/**
 * Membership of a smart-home group: its member ids as stored (comma-separated) and parsed.
 */
interface SmartHomeInfo {
    var members: String?

    fun getMemberIds(): IntArray
}
