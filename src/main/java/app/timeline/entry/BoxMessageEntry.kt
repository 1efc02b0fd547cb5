/*
 * Holds one message received from the box, with its IDs, priority, text, URL, model name and two
 * timestamps: one carried by the message and one for when it was received. Every constructor value
 * is a mutable var, and equals, hashCode and toString all use these eight values. The inherited
 * timestamp and the selection flag are left out of the comparison, and this class never assigns
 * the inherited timestamp itself.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes

/**
 * Wrapper class to display messages received from the box inside the recycling list.
 */
class BoxMessageEntry(var messageId: Int,
                      var eventId: Int,
                      var priority: Int,
                      var message: String,
                      var url: String,
                      var messageTimestamp: Long,
                      var gcmReceiveTimestamp: Long,
                      var deviceModelName: String) : TimelineEntry() {

    override val viewType: Int = TimelineEntryTypes.BOX_MESSAGE
    override var isSelected: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoxMessageEntry) return false

        if (messageId != other.messageId) return false
        if (eventId != other.eventId) return false
        if (priority != other.priority) return false
        if (message != other.message) return false
        if (url != other.url) return false
        if (messageTimestamp != other.messageTimestamp) return false
        if (gcmReceiveTimestamp != other.gcmReceiveTimestamp) return false
        if (deviceModelName != other.deviceModelName) return false
        return true
    }

    /**
     * Because every compared field is a var, changing one after the entry is stored in a
     * hash-based set or map changes its hash, and lookups for it can then fail.
     */
    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + url.hashCode()
        // Long.hashCode folds the high 32 bits into the low 32 bits, so both halves of each
        // timestamp affect the result.
        result = 31 * result + messageTimestamp.hashCode()
        result = 31 * result + gcmReceiveTimestamp.hashCode()
        result = 31 * result + deviceModelName.hashCode()
        return result
    }

    override fun toString(): String {
        return "BoxMessageEntry(messageId=$messageId, eventId=$eventId, priority=$priority, message=$message, url=$url, messageTimestamp=$messageTimestamp, gcmReceiveTimestamp=$gcmReceiveTimestamp, deviceModelName=$deviceModelName)"
    }

}
