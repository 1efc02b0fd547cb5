/*
 * Describes one call from a CallEntry: its own-number line, direction icon, status and duration
 * texts, and a reject action label. Two flags are computed once in init from the model, so
 * isEnabled and isIconVisible keep the values the entry had when the holder was built.
 */
package app.timeline.viewholder

import android.content.Context
import android.view.View
import app.timeline.entry.CallEntry
import app.timeline.entry.CallEntry2
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R
import de.zalriza.android.adc.timeline.TimelineResources

class CallItemHolder(model: CallEntry, eventHub: EventHub, adapterPosition: Int) :
    CopyableTimelineItem<CallEntry>(model, eventHub, adapterPosition) {

    private var hasText: Boolean = false
    private var directionShown: Boolean = false

    override fun onItemClick(view: View) = postRejectEvent()

    init {
        // An empty partnerNumber disables the item through isEnabled.
        hasText = model.partnerNumber.isNotEmpty()
        // Only plain INCOMING and OUTGOING show the icon; ACTIVE_INCOMING, ACTIVE_OUTGOING,
        // MISSED, REJECTED and UNSPECIFIED hide it, although getIconInfo still maps every type to
        // a drawable.
        directionShown = when (model.answeringType) {
            CallEntry2.CallType.INCOMING, CallEntry2.CallType.OUTGOING -> true
            else -> false
        }
    }

    override fun getPrimaryText(context: Context): String {
        // A blank ownNumberName, including one made only of spaces, falls back to the raw
        // ownNumber.
        return context.getString(
            R.string.tl_call_target,
            model.ownNumberName.takeIf { it.isNotBlank() } ?: model.ownNumber
        )
    }

    override fun isIconVisible(): Boolean {
        return directionShown
    }

    override fun getIconInfo(context: Context): ItemIconConfig? {
        val icon = ItemIconConfig()
        // This when has no else branch, so every CallType constant must be listed; adding a
        // constant stops compilation here and in getStatusText until it is handled.
        icon.iconRes = when (model.answeringType) {
            CallEntry2.CallType.MISSED -> TimelineResources.ic_call_missed
            CallEntry2.CallType.INCOMING, CallEntry2.CallType.ACTIVE_INCOMING -> TimelineResources.ic_call_incoming
            CallEntry2.CallType.OUTGOING, CallEntry2.CallType.ACTIVE_OUTGOING -> TimelineResources.ic_call_outgoing
            CallEntry2.CallType.REJECTED -> TimelineResources.ic_call_rejected
            CallEntry2.CallType.UNSPECIFIED -> TimelineResources.ic_call_unspecified
        }
        return icon
    }

    override fun getActionLabel(context: Context): String {
        return context.getString(R.string.tl_call_label_reject)
    }

    override fun getDurationText(context: Context): String {
        // Durations of 0 or 1 minute, and any negative value, share the short text; a duration of
        // 5 formats the minutes string with 5.
        return if (model.callDurationInMinutes <= 1) {
            context.getString(R.string.tl_call_duration_short)
        } else {
            context.getString(R.string.tl_call_duration_minutes, model.callDurationInMinutes)
        }
    }

    override fun getStatusText(context: Context): String {
        return when (model.answeringType) {
            CallEntry2.CallType.MISSED -> context.getString(R.string.tl_call_status_missed)
            CallEntry2.CallType.INCOMING, CallEntry2.CallType.ACTIVE_INCOMING -> context.getString(R.string.tl_call_status_incoming)
            CallEntry2.CallType.OUTGOING, CallEntry2.CallType.ACTIVE_OUTGOING -> context.getString(R.string.tl_call_status_outgoing)
            CallEntry2.CallType.REJECTED -> context.getString(R.string.tl_call_status_rejected)
            // UNSPECIFIED yields an empty status rather than a placeholder string.
            CallEntry2.CallType.UNSPECIFIED -> ""
        }
    }

    override fun isEnabled(): Boolean {
        return hasText
    }
}
