/*
 * Base for expandable timeline cards: subclasses supply texts, icons, flags and click handlers by
 * overriding open members whose defaults are empty strings, null icons and private flags. bindView
 * clears the card, inflates the subclass's content layout into the timeline_content container with
 * this holder bound as its content variable, and installs an outline provider. The expanded state
 * from ExpandableItemHolder also switches getTimeText between a date-and-time format and a
 * time-only format.
 */
package app.timeline.viewholder

import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.timeline.entry.TimelineEntry
import app.util.DateTimeFormatHelper
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.TimelineBindings
import de.zalriza.android.adc.timeline.TimelineIds
import de.zalriza.android.adc.timeline.TimelineResources

abstract class TimelineItemHolder<T : TimelineEntry>(entry: T, eventHub: EventHub, adapterPosition: Int) :
    ExpandableItemHolder<T>(entry, eventHub, adapterPosition) {

    private val outlineProvider: CardOutlineProvider
    /**
     * Stays 0 unless a subclass overrides contentLayoutId, and 0 means bindView inflates no
     * content.
     */
    private var layoutId: Int = 0
    private var highlighted: Boolean = false
    private var marked: Boolean = false
    private var avatarShown: Boolean = false
    private var iconVisible: Boolean = false
    private var selectable: Boolean = false
    /**
     * The only flag that defaults to true, so items are enabled unless a subclass overrides
     * isEnabled, as CallItemHolder does.
     */
    private var enabled: Boolean = true
    private var pinned: Boolean = false
    private var expanded: Boolean = false
    private var editable: Boolean = false

    init {
        outlineProvider = CardOutlineProvider()
    }

    open fun onItemClick(view: View) {}
    open fun onAvatarClick(view: View) {}
    open fun onActionClick(view: View) {}

    abstract fun getDetailText(context: Context): String
    abstract fun getStatusText(context: Context): String

    fun getTimeText(context: Context): String {
        // Expanded items show the date plus short time; collapsed ones show only the short time of
        // the same timestamp.
        return if (isSelected()) {
            DateTimeFormatHelper.formatDateTime(
                context, this.model.timestamp,
                DateTimeFormatHelper.DateFormatOption.DATE, DateTimeFormatHelper.DateFormatOption.TIME_SHORT
            )
        } else DateTimeFormatHelper.formatDateTime(
            context,
            this.model.timestamp,
            DateTimeFormatHelper.DateFormatOption.TIME_SHORT
        )
    }

    open fun getFooterText(context: Context): String {
        return ""
    }

    open fun getHeaderText(context: Context): String {
        return ""
    }

    open fun getActionLabel(context: Context): String {
        return ""
    }

    open fun getDurationText(context: Context): String {
        return ""
    }

    open fun getPrimaryText(context: Context): String {
        return ""
    }

    open fun getSecondaryText(context: Context): String {
        return ""
    }

    open fun getIconInfo(context: Context): ItemIconConfig? {
        return null
    }

    open fun getSecondaryIconInfo(context: Context): ItemIconConfig? {
        return null
    }

    open fun getLayoutId(context: Context): Int {
        return TimelineResources.timeline_item_thin
    }

    @get:LayoutRes
    open val contentLayoutId: Int
        get() = layoutId

    open fun isHighlighted(): Boolean {
        return highlighted
    }

    open fun isMarked(): Boolean {
        return marked
    }

    open fun isSelectable(): Boolean {
        return selectable
    }

    open fun isExpanded(): Boolean {
        return expanded
    }

    open fun isEnabled(): Boolean {
        return enabled
    }

    open fun isEditable(): Boolean {
        return editable
    }

    open fun isIconVisible(): Boolean {
        return iconVisible
    }

    open fun isPinned(): Boolean {
        return pinned
    }

    override fun bindView(view: View) {
        // The super call installs the expand toggle click listener before the card is reset.
        super.bindView(view)

        // Clears content from an earlier bind, also for a card without content of its own, so a
        // reused card keeps no other entry's content (a voice message's player).
        val contentHolder = view.findViewById(TimelineIds.timeline_content) as ViewGroup
        contentHolder.removeAllViews()

        // Inflate the item's own content layout into the shared card container.
        if (contentLayoutId != 0) {
            val inflater = LayoutInflater.from(view.context)
            val contentBinding: ViewDataBinding =
                DataBindingUtil.inflate(inflater, contentLayoutId, view as ViewGroup?, false)
            contentBinding.setVariable(TimelineBindings.content, this)
            // Applies the bindings at once, so the content view is filled before it is added to
            // the card.
            contentBinding.executePendingBindings()

            contentHolder.addView(contentBinding.root)
        }

        // Removes any long-click listener on the view; this class installs none itself.
        view.setOnLongClickListener(null)

        val card: CardView = view.findViewById(TimelineIds.timeline_item)
        // Alpha, clipping and the outline provider are set on every bind, so each bind leaves the
        // card opaque and unclipped.
        card.alpha = 1f
        card.clipToOutline = false
        card.setOutlineProvider(outlineProvider)
    }

    fun getVisibility(): Int {
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        return if (isIconVisible()) View.VISIBLE else View.GONE
    }

    // Starts the outline below the card's elevation so no shadow is drawn at the top edge.
    private class CardOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            // With elevation 4.0 the rectangle runs from y = 4 to the card's height, and a
            // fractional elevation is truncated; a null outline is left unset.
            outline?.setRect(0, view.elevation.toInt(), view.width, view.height)
        }
    }

    open fun onHeaderClick(view: View) {}

    open fun onFooterClick(view: View) {}

    open fun showsAvatar(): Boolean {
        return avatarShown
    }

    companion object
}
