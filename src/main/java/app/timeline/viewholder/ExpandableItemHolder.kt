/*
 * Keeps an expanded or collapsed flag for a timeline entry and toggles it when the bound view is
 * tapped. Each change publishes an expanded or collapsed event carrying the model and adapter
 * position, then calls notifyChange.
 */
package app.timeline.viewholder

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import app.timeline.entry.TimelineEntry
import app.timeline.events.EntryCollapsedEvent
import app.timeline.events.EntryExpandedEvent
import de.zalriza.android.adc.timeline.EventHub

abstract class ExpandableItemHolder<T : TimelineEntry>(model: T, eventHub: EventHub, adapterPosition: Int) :
    TimelineItemBase<T>(model, eventHub, adapterPosition) {

    private var selected: Boolean = false

    fun isSelected(): Boolean {
        return selected
    }

    fun setSelected(value: Boolean) {
        selected = value
        // The flag is assigned first because the event type is chosen from it.
        eventHub.publish(if (selected) EntryExpandedEvent(model, adapterPosition) else EntryCollapsedEvent(model, adapterPosition))
        notifyChange()
    }

    override fun bindView(view: View) {
        view.setOnClickListener { clickedView -> onToggleClick(view, this, clickedView) }
    }

    companion object {

        // Animates the parent layout while the item toggles between expanded and collapsed.
        @JvmStatic
        private fun onToggleClick(itemView: View, holder: ExpandableItemHolder<*>, clickedView: View) {
            // Requires the item view to sit in a ViewGroup parent; a null or other parent makes
            // this cast throw.
            val parent = itemView.parent as ViewGroup
            val transition: TransitionSet = AutoTransition()
            transition.setDuration(115L)
            // The transition starts before setSelected so the layout changes that follow are
            // animated, over 115 ms.
            TransitionManager.beginDelayedTransition(parent, transition)
            holder.setSelected(!holder.selected)
        }
    }
}
