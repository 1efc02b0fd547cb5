/*
 * Hands out one view item per timeline entry id, creating it on first request and reusing it
 * afterwards. createItem maps each entry class to its item class, passing the timeline's event hub
 * and the position; getItem consults the id cache first and only updates the position of a cached
 * item. Expandable items get their selected state from the timeline configuration when created,
 * and removeItem drops an entry so the next request builds a fresh item.
 */
package timelineitems

import app.timeline.entry.AppMessageEntry
import app.timeline.entry.BoxMessageEntry
import app.timeline.entry.BoxMigrationSuccessEntry
import app.timeline.entry.BoxUpdateEntry
import app.timeline.entry.CallEntry
import app.timeline.entry.DateEntry
import app.timeline.entry.FaxEntry
import app.timeline.entry.LoadingEntry
import app.timeline.entry.NasUploadEntry
import app.timeline.entry.NewDeviceEntry
import app.timeline.entry.PlaceholderEntry
import app.timeline.entry.SmartHomeSwitchEntry
import app.timeline.entry.SmartHomeThermostatEntry
import app.timeline.entry.TamEntry
import app.timeline.entry.TimelineEntry
import app.timeline.entry.WelcomeEntry
import app.timeline.viewholder.ActionEntryItem
import app.timeline.viewholder.ActionItemHolder
import app.timeline.viewholder.ButtonsTimelineItem
import app.timeline.viewholder.CallItemHolder
import app.timeline.viewholder.DeviceEntryItem
import app.timeline.viewholder.DisableActionItem
import app.timeline.viewholder.ErrorItemHolder
import app.timeline.viewholder.ExpandableItemHolder
import app.timeline.viewholder.ExternalLinkItem
import app.timeline.viewholder.FileItemHolder
import app.timeline.viewholder.ImageEntryItem
import app.timeline.viewholder.MediaPlayerItem
import app.timeline.viewholder.StatusTimelineItem
import app.timeline.viewholder.TextItemHolder
import app.timeline.viewholder.TimelineItemBase
import app.timeline.viewholder.VideoEntryItem
import app.timeline.viewholder.VoiceMessageItemHolder
import de.zalriza.android.adc.timeline.Timeline

class TimelineItemCache(private val timeline: Timeline) {
    /**
     * Keyed by entry id, so entries sharing an id share one item.
     */
    private val itemCache = HashMap<Long, TimelineItemBase<*>>()

    /**
     * Requires a non-null event hub; an entry class not listed here throws NotImplementedError.
     */
    private fun createItem(model: TimelineEntry, position: Int): TimelineItemBase<*> {
        val eventHub = timeline.eventHub!!
        if (model is SmartHomeSwitchEntry) {
            return ImageEntryItem(model, eventHub, position)
        } else if (model is SmartHomeThermostatEntry) {
            return VideoEntryItem(model, eventHub, position)
        } else if (model is CallEntry) {
            return CallItemHolder(model, eventHub, position)
        } else if (model is DateEntry) {
            return TextItemHolder(model, eventHub, position)
        } else if (model is NasUploadEntry) {
            return FileItemHolder(model, eventHub, position)
        } else if (model is FaxEntry) {
            return VoiceMessageItemHolder(model, eventHub, position)
        } else if (model is TamEntry) {
            // Tam entries also receive the timeline's player.
            return MediaPlayerItem(model, eventHub, position, timeline.player)
        } else if (model is BoxUpdateEntry) {
            return ExternalLinkItem(model, eventHub, position)
        } else if (model is WelcomeEntry) {
            return StatusTimelineItem(model, eventHub, position)
        } else if (model is PlaceholderEntry) {
            return ActionEntryItem(model, eventHub, position)
        } else if (model is BoxMessageEntry) {
            return ErrorItemHolder(model, eventHub, position)
        } else if (model is NewDeviceEntry) {
            return DeviceEntryItem(model, eventHub, position)
        } else if (model is LoadingEntry) {
            return DisableActionItem(model, eventHub, position)
        } else if (model is AppMessageEntry) {
            return ButtonsTimelineItem(model, eventHub, position)
        } else if (model is BoxMigrationSuccessEntry) {
            return ActionItemHolder(model, eventHub, position)
        } else {
            throw NotImplementedError()
        }
    }

    fun getItem(model: TimelineEntry, position: Int): TimelineItemBase<*> {
        var item = itemCache[model.id]

        if (item == null) {
            item = createItem(model, position)
            itemCache.put(model.id, item)

            // The expanded state is looked up by the item's adapterPosition in the configuration's
            // expandedEntries, and only at creation; later calls do not reapply it.
            if (item is ExpandableItemHolder) {
                item.setSelected(timeline.configuration.expandedEntries.contains(item.adapterPosition))
            }
        } else {
            // A cached item keeps the model it was built with; only its position changes, so new
            // content under the same id appears only after removeItem.
            item.adapterPosition = position
        }

        return item
    }

    fun getItems(): Collection<TimelineItemBase<*>> {
        // HashMap.values is a live view, so later additions and removals show through it.
        return itemCache.values
    }

    fun removeItem(model: TimelineEntry) {
        // The next getItem for this id creates a new item and reapplies the expanded state.
        itemCache.remove(model.id)
    }
}
