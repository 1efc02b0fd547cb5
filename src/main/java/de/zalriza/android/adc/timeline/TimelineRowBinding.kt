/*
 * Binds a row, or a voice message's player, by hand. setVariable accepts only the variable id the
 * layout was mapped with, stores the item, observes it if it is an Observable, and schedules a
 * rebind. Any change the item reports marks the binding dirty. executeBindings then clears that
 * flag and fills the views according to the item's type, and the first matching branch wins. The
 * helpers hide a view whose text is empty or whose drawable or button data is null, so a card
 * shows only what its item provides.
 */
package de.zalriza.android.adc.timeline

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import app.actioncard.ButtonData
import app.timeline.viewholder.ActionEntryItem
import app.timeline.viewholder.ActionItemHolder
import app.timeline.viewholder.ButtonsTimelineItem
import app.timeline.viewholder.DisableActionItem
import app.timeline.viewholder.ErrorItemHolder
import app.timeline.viewholder.FilterPresetHolder
import app.timeline.viewholder.MediaPlayerItem
import app.timeline.viewholder.StatusTimelineItem
import app.timeline.viewholder.TextItemHolder
import app.timeline.viewholder.TimelineItemBase
import app.timeline.viewholder.TimelineItemHolder

/**
 * The binding of the timeline's rows (variable viewModel) and of a card's content (variable
 * content): it shows the item bound to it, and shows it again each time the item reports a change.
 */
class TimelineRowBinding(component: DataBindingComponent?, root: View, private val variableId: Int) :
    ViewDataBinding(component, root, 1) {

    /**
     * This is the last variable set. If no branch of executeBindings matches its type, the views
     * are left unchanged.
     */
    private var item: Any? = null
    /**
     * Starts true so that the first pending-bindings check reports work to do. It is read and
     * written under the binding's lock.
     */
    private var dirty = true

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        // Returning false tells the framework that this binding does not take that variable. Rows
        // take viewModel and the player takes content, as mapped in layouts.
        if (variableId != this.variableId) return false
        item = variable
        // Slot 0 is the single slot the constructor reserves. Only an Observable item is
        // registered there, so a plain item is shown once and not refreshed by changes of its own.
        updateRegistration(0, variable as? Observable)
        invalidateAll()
        return true
    }

    override fun invalidateAll() {
        synchronized(this) { dirty = true }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirty }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // Returning true asks the framework to rebind. Every field of the item counts, whichever
        // fieldId changed.
        synchronized(this) { dirty = true }
        return true
    }

    override fun executeBindings() {
        // The flag is cleared before the views are filled, so a change reported during the fill
        // marks the binding dirty again.
        synchronized(this) { dirty = false }
        // Branch order matters. A MediaPlayerItem bound as content gets the player controls; bound
        // as a row, it is passed to showCard, which compiles only because it is also a
        // TimelineItemHolder. Any type matching several branches takes the first.
        when (val item = item) {
            is MediaPlayerItem -> if (variableId == BR.content) showPlayer(item) else showCard(item)
            is TimelineItemHolder<*> -> showCard(item)
            is TextItemHolder -> text(R.id.tl_date, item.getDisplayText())
            is DisableActionItem -> root.findViewById<View>(R.id.tl_show_older).setOnClickListener(item::onDisableClick)
            is StatusTimelineItem -> {
                // The toggle sits on the primary button, which carries a fixed label string rather
                // than one from the item.
                text(R.id.tl_text, item.getStatusText(root.context))
                button(R.id.tl_primary_button, root.context.getString(R.string.remote_access_status), item::onToggleClick)
            }
            is ActionEntryItem -> {
                // Both labels here are fixed strings: the info action goes on the primary button
                // and the share action on the secondary.
                button(R.id.tl_primary_button, root.context.getString(R.string.remote_access_status), item::onInfoClick)
                button(R.id.tl_secondary_button, root.context.getString(R.string.timeline_hide), item::onShareClick)
            }
            is ButtonsTimelineItem -> {
                // The labels are placed crosswise: the secondary label fills the title and the
                // primary label fills the body text.
                icon(item.getIconDrawable(root.context))
                text(R.id.tl_title, item.getSecondaryLabel(root.context))
                text(R.id.tl_text, item.getPrimaryLabel(root.context))
                // A null ButtonData hides that button; see the second button helper.
                button(R.id.tl_primary_button, item.primaryButton)
                button(R.id.tl_secondary_button, item.secondaryButton)
            }
            is ErrorItemHolder -> {
                text(R.id.tl_title, item.getTitle(root.context))
                text(R.id.tl_text, item.getDescription(root.context))
                button(R.id.tl_secondary_button, root.context.getString(R.string.timeline_hide), item::onInfoClick)
            }
            is ActionItemHolder -> {
                icon(item.getIcon(root.context))
                text(R.id.tl_title, item.getHeaderText(root.context))
                text(R.id.tl_text, item.getCategoryText(root.context))
                // createActionButton is called on every rebind, and its result sets the button's
                // text, enabled state and listener.
                button(R.id.tl_primary_button, item.createActionButton())
            }
            is FilterPresetHolder -> {
                icon(item.getIconDrawable(root.context))
                // item.count is used as a string resource id and resolved with getString.
                text(R.id.tl_title, root.context.getString(item.count))
                root.setOnClickListener(item::onClick)
            }
        }
    }

    private fun showCard(holder: TimelineItemHolder<*>) {
        val context = root.context
        // Without icon info, the icon view is left as it is rather than hidden, unlike in icon().
        holder.getIconInfo(context)?.iconRes?.let { root.findViewById<ImageView>(R.id.tl_icon).setImageResource(it) }
        text(R.id.tl_status, holder.getStatusText(context))
        text(R.id.tl_detail, holder.getDetailText(context))
        text(R.id.tl_time, holder.getTimeText(context))
        text(R.id.tl_primary, holder.getPrimaryText(context))
        text(R.id.tl_duration, holder.getDurationText(context))
        // Disabled cards are drawn at 60% opacity.
        root.alpha = if (holder.isEnabled()) 1f else 0.6f
        // The actions show while the card is expanded.
        root.findViewById<View>(R.id.tl_actions).visibility = if (holder.isSelected()) View.VISIBLE else View.GONE
        button(R.id.tl_action, holder.getActionLabel(context), holder::onItemClick)
        button(R.id.tl_secondary, holder.getSecondaryText(context), holder::onAvatarClick)
        // A call's number is blocked (header) or unblocked (action) on the box where the entry allows it.
        button(R.id.tl_block, if (holder.isExpanded()) context.getString(R.string.timeline_block_number) else "", holder::onHeaderClick)
        button(R.id.tl_unblock, if (holder.isEditable()) context.getString(R.string.timeline_unblock_number) else "", holder::onActionClick)
        // The cast throws a ClassCastException for a holder that is not a TimelineItemBase.
        root.findViewById<View>(R.id.tl_hide).setOnClickListener { (holder as TimelineItemBase<*>).onInfoClick(it) }
    }

    private fun showPlayer(item: MediaPlayerItem) {
        // Any state other than PLAYING shows the play button. Play and pause are never visible
        // together.
        val playing = item.getPlaybackState() == TimelinePlayer.PlaybackState.PLAYING
        root.findViewById<View>(R.id.tl_play).apply {
            visibility = if (playing) View.GONE else View.VISIBLE
            setOnClickListener(item.playClickListener)
        }
        root.findViewById<View>(R.id.tl_pause).apply {
            visibility = if (playing) View.VISIBLE else View.GONE
            setOnClickListener(item.pauseClickListener)
        }
        root.findViewById<SeekBar>(R.id.timeline_seek_bar).apply {
            // max is set before progress so that the new position is not clamped to the previous
            // maximum.
            max = item.getDuration()
            progress = item.getClampedPosition()
        }
        text(R.id.tl_position, item.getPositionLabel())
        text(R.id.tl_length, item.getDurationLabel())
    }

    /**
     * An empty string hides the view, so an item hides a line by returning "".
     */
    private fun text(id: Int, value: String) {
        root.findViewById<TextView>(id).apply {
            text = value
            visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun icon(drawable: android.graphics.drawable.Drawable?) {
        root.findViewById<ImageView>(R.id.tl_icon).apply {
            setImageDrawable(drawable)
            visibility = if (drawable == null) View.GONE else View.VISIBLE
        }
    }

    private fun button(id: Int, label: String, onClick: (View) -> Unit) {
        root.findViewById<Button>(id).apply {
            text = label
            visibility = if (label.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener(onClick)
        }
    }

    /**
     * Visibility is set before the early return. So null hides the button but keeps its previous
     * text, enabled state and listener.
     */
    private fun button(id: Int, data: ButtonData?) {
        root.findViewById<Button>(id).apply {
            visibility = if (data == null) View.GONE else View.VISIBLE
            data ?: return
            setText(data.text)
            isEnabled = data.isEnabled
            setOnClickListener(data.onActionClick)
        }
    }

    /**
     * Maps each layout id to the only variable id the binding accepts there. DataBinderMapperImpl
     * creates a binding only for layouts in this map. UPDATE_OR_CALL, TAM and ENTRY share one
     * layout id, so they form a single key.
     */
    companion object {
        /** The layouts this binding shows an item of, with the variable they take. */
        val layouts: Map<Int, Int> = mapOf(
            TimelineEntryTypes.UPDATE_OR_CALL to BR.viewModel,
            TimelineEntryTypes.DATE to BR.viewModel,
            TimelineEntryTypes.LOADING to BR.viewModel,
            TimelineEntryTypes.WELCOME to BR.viewModel,
            TimelineEntryTypes.PLACEHOLDER to BR.viewModel,
            TimelineEntryTypes.APP_MESSAGE to BR.viewModel,
            TimelineEntryTypes.BOX_MESSAGE to BR.viewModel,
            TimelineEntryTypes.BOX_MIGRATION_SUCCESS to BR.viewModel,
            TimelineEntryTypes.FILTER_PRESET to BR.viewModel,
            R.layout.timeline_tam_player to BR.content,
        )
    }
}
