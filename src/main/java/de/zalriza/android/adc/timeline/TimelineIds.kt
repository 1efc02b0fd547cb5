package de.zalriza.android.adc.timeline

/**
 * The views of the timeline's card layout that its items look up.
 */
object TimelineIds {
    const val timeline_item = R.id.timeline_item
    const val timeline_content = R.id.timeline_content
    const val timelineList = R.id.timelineList
}
