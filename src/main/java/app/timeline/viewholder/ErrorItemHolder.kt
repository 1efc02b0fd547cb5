/*
 * Builds title and description texts for a BoxMessageEntry by branching on its eventId, and for
 * event 102 also on its messageId. Events 500 and 502 use fixed battery and low-space strings.
 * Event 102 formats numbered error strings with the entry's message, and any other event shows the
 * raw message with a description chosen by device model.
 */
package app.timeline.viewholder

import android.content.Context
import android.content.res.Resources
import app.product.ProductStringHelper
import app.timeline.entry.BoxMessageEntry
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R
import de.zalriza.android.adc.timeline.TimelineStringArrays

class ErrorItemHolder(entry: BoxMessageEntry, eventHub: EventHub, adapterPosition: Int) :
    TimelineItemBase<BoxMessageEntry>(entry, eventHub, adapterPosition) {

    fun getTitle(context: Context): String {
        return when (model.eventId) {
            102 -> {
                // For event 102 the title uses the fallback strings while the description uses
                // errorText; both are keyed by messageId and both get model.message as the format
                // argument.
                fallbackErrorText(context.resources, model.messageId, model.message)
            }
            500 -> context.getString(R.string.tl_event_title_battery)
            502 -> context.getString(R.string.tl_event_title_lowspace)
            else -> model.message
        }
    }

    fun getDescription(context: Context): String {
        // Unlisted events pick a price_plan array entry by deviceModelName, with no explicit
        // fallback product type.
        return when (model.eventId) {
            102 -> errorText(context.resources, model.messageId, model.message)
            500 -> context.getString(R.string.tl_event_text_battery)
            502 -> context.getString(R.string.tl_event_text_lowspace)
            else -> ProductStringHelper.selectByProductType(
                context.resources.getStringArray(TimelineStringArrays.price_plan), model.deviceModelName
            )
        }
    }

    private fun errorText(resources: Resources, errorCode: Int, friendlyName: String): String =
        when (errorCode) {
            1 -> resources.getString(R.string.tl_event_rog_telbevia_error_1, friendlyName)
            2 -> resources.getString(R.string.tl_event_rog_telbevia_error_2, friendlyName)
            3 -> resources.getString(R.string.tl_event_rog_telbevia_error_3, friendlyName)
            // Codes 4 and 5 share one string; any other code, including 0 or a negative value,
            // uses the default string.
            4, 5 -> resources.getString(R.string.tl_event_rog_telbevia_error_4, friendlyName)
            else -> resources.getString(R.string.tl_event_rog_telbevia_error_default, friendlyName)
        }

    private fun fallbackErrorText(resources: Resources, errorCode: Int, friendlyName: String): String =
        when (errorCode) {
            1 -> resources.getString(R.string.tl_event_rog_telbevia_error_fallback_1, friendlyName)
            2 -> resources.getString(R.string.tl_event_rog_telbevia_error_fallback_2, friendlyName)
            3 -> resources.getString(R.string.tl_event_rog_telbevia_error_fallback_3, friendlyName)
            // Unlike errorText, an unknown code returns only its digits, so messageId 9 gives the
            // title "9" and the message is not shown.
            4, 5 -> resources.getString(R.string.tl_event_rog_telbevia_error_fallback_4, friendlyName)
            else -> errorCode.toString()
        }

}
