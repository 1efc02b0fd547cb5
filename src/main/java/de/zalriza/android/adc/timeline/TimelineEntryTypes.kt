package de.zalriza.android.adc.timeline

/**
 * The view types of the timeline's rows: each is the layout a row of that kind is inflated from.
 */
object TimelineEntryTypes {
    /** The card of a call or a box update. */
    const val UPDATE_OR_CALL = R.layout.timeline_item_card
    /** The card of a voice message, with its player. */
    const val TAM = R.layout.timeline_item_card
    /** The card of a fax, a NAS upload, a new device or a smart-home event. */
    const val ENTRY = R.layout.timeline_item_card
    const val DATE = R.layout.timeline_item_date
    const val LOADING = R.layout.timeline_item_loading
    const val WELCOME = R.layout.timeline_item_welcome
    const val PLACEHOLDER = R.layout.timeline_item_placeholder
    const val APP_MESSAGE = R.layout.timeline_item_app_message
    const val BOX_MESSAGE = R.layout.timeline_item_box_message
    const val BOX_MIGRATION_SUCCESS = R.layout.timeline_item_box_migration
    const val FILTER_PRESET = R.layout.timeline_item_filter_preset
    /** The search panel's list of filter presets. */
    const val timelineFragment = R.layout.timeline_filter_presets
}
