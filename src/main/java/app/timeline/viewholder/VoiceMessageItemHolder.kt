/*
 * Describes a FaxEntry as a message item: a direction-dependent source or target text followed by
 * the own number, a message icon, status text and a play label. Tapping publishes a ShowFaxEvent
 * with the entry. showsAvatar is true only when the entry has a path and is not blocked, a check
 * made once at construction.
 */
package app.timeline.viewholder

import android.content.Context
import android.view.View
import app.timeline.entry.CallEntry2
import app.timeline.entry.FaxEntry
import app.timeline.events.ShowFaxEvent
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R
import de.zalriza.android.adc.timeline.TimelineResources

class VoiceMessageItemHolder(model: FaxEntry, eventHub: EventHub, adapterPosition: Int) :
    CopyableTimelineItem<FaxEntry>(model, eventHub, adapterPosition) {

    private var hasDescription: Boolean = false

    init {
        hasDescription = model.path.isNotEmpty() && !model.isBlocked
    }

    override fun onItemClick(view: View) {
        eventHub.publish(ShowFaxEvent(model))
    }

    override fun getPrimaryText(context: Context): String {
        // Outgoing types use the partner number as target; every other type, including MISSED and
        // UNSPECIFIED, uses the incoming-source string.
        var text: String = when (model.answeringType) {
            CallEntry2.CallType.OUTGOING, CallEntry2.CallType.ACTIVE_OUTGOING -> context.getString(
                R.string.tl_voice_message_outgoing_target,
                model.partnerNumber
            )
            else -> context.getString(
                R.string.tl_voice_message_incoming_source,
                if (model.partnerNumber.length == 0) context.getString(R.string.call_with_asterisk) else model.partnerNumber
            )
        }
        // The own number is always appended on a second line, so an incoming entry with an empty
        // partnerNumber reads the call_with_asterisk text, a line break, then the target line.
        text += "\n" + context.getString(R.string.tl_call_target, model.ownNumber)
        return text
    }

    override fun showsAvatar(): Boolean {
        return hasDescription
    }

    override fun getIconInfo(context: Context): ItemIconConfig? {
        val icon = ItemIconConfig()
        // Only plain INCOMING and OUTGOING get message icons; the ACTIVE_ types and all others get
        // ic_random.
        icon.iconRes = when(model.answeringType) {
            CallEntry2.CallType.INCOMING -> TimelineResources.ic_message_incoming
            CallEntry2.CallType.OUTGOING -> TimelineResources.ic_message_outgoing
            else -> TimelineResources.ic_random
        }
        return icon
    }

    override fun getActionLabel(context: Context): String {
        return context.getString(R.string.tl_voice_message_play)
    }

    override fun getStatusText(context: Context): String {
        return when (model.answeringType) {
            // MISSED and REJECTED count as incoming; UNSPECIFIED falls to else and yields an empty
            // string.
            CallEntry2.CallType.MISSED,
            CallEntry2.CallType.INCOMING,
            CallEntry2.CallType.REJECTED,
            CallEntry2.CallType.ACTIVE_INCOMING -> context.getString(R.string.tl_voice_message_status_incoming)
            CallEntry2.CallType.OUTGOING,
            CallEntry2.CallType.ACTIVE_OUTGOING -> context.getString(R.string.tl_voice_message_status_outgoing)
            else -> ""
        }
    }
}
