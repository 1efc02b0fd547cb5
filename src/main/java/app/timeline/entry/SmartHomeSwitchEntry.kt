/*
 * A smart home switch or group entry that overrides the actor fields with mutable data-class
 * properties and adds a state.
 */
package app.timeline.entry

data class SmartHomeSwitchEntry(
        override var ain: String,
        override var actorTimestamp: Long,
        var actorState: Int,
        override var actorName: String,
        override var photoPath: String,
        var isGroup: Boolean
) : SmartHomeActorEntry(ain, actorTimestamp, actorName, photoPath)
