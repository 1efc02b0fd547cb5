package boxevents

/**
 * Posted on the app's event bus when a box (by its normalized MAC address) was reached or not
 * (BoxConnectionMonitor), with the time of that change.
 */
data class BoxStatusEvent(val macA: String, val timestamp: Long)
