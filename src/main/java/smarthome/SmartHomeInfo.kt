package smarthome

/**
 * Membership of a smart-home group: its member ids as stored (comma-separated) and parsed.
 */
interface SmartHomeInfo {
    var members: String?

    fun getMemberIds(): IntArray

    /** The member ids, under the name the smart home loader reads them. */
    val deviceIds: IntArray
        get() = getMemberIds()

    /** The stored member list, under the name the smart home loader reads it. */
    val idList: String?
        get() = members

    /** How many members the box's current device list holds (the smart home loader counts them). */
    var count: Int

    /** What each member found adds to count. */
    val perDeviceCount: Int
}
