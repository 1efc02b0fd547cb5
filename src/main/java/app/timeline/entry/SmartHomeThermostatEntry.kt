/*
 * A thermostat entry that keeps its raw window state private and exposes only whether the window
 * is open.
 */
package app.timeline.entry

data class SmartHomeThermostatEntry(
        override var ain: String,
        override var actorTimestamp: Long,
        private var windowState: Int,
        override var actorName: String,
        override var photoPath: String
) : SmartHomeActorEntry(ain, actorTimestamp, actorName, photoPath) {
    /**
     * Only the value 1 counts as open, so 0, 2 or any other number returns false.
     */
    val isWindowOpen: Boolean
        get() = windowState == 1
}
