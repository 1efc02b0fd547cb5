/*
 * Base for call-entry timeline items. It derives display flags once from the entry's blocked,
 * change-permission and number fields, and picks texts and icons by whether the entry is handled
 * and its contact known. Clicks become events published to the event hub. bindView also adds a
 * long click that copies the partner number to the clipboard. The flags are private and only set
 * at construction, so they do not follow later changes to the entry.
 */
package app.timeline.viewholder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.timeline.entry.CallEntry2
import app.timeline.events.AddContactEvent
import app.timeline.events.BlockNumberEvent
import app.timeline.events.CallContactEvent
import app.timeline.events.ShowContactEvent
import app.timeline.events.ShowReadContactPermissionEvent
import app.timeline.events.UnblockNumberEvent
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R

abstract class CopyableTimelineItem<T : CallEntry2>(
    model: T,
    eventHub: EventHub,
    adapterPosition: Int
) : TimelineItemHolder<T>(model, eventHub, adapterPosition) {

    /**
     * For a blocked entry read is true and unread is false; the two WithDetail flags can only
     * become true when canChangeIsBlocked is set.
     */
    private var unread = !model.isBlocked

    private var read = model.isBlocked

    private var unreadWithDetail = model.canChangeIsBlocked && !model.isBlocked

    private var readWithDetail = model.canChangeIsBlocked && model.isBlocked

    /**
     * True only when the secondary button is shown, the partner number is non-empty and the entry
     * is not blocked; isPinned reports it.
     */
    private var copyable = model.showSecondaryButton && model.partnerNumber.isNotEmpty() && !model.isBlocked

    /**
     * Returns a drawable id for the secondary icon. A handled entry gets the unknown-partner icon
     * only when its number is empty; an unhandled entry also gets it when its name is empty.
     */
    private fun resolveSubtitleResId(): Int {
        if (model.isHandled) {
            if (model.partnerNumber.isEmpty()) {
                return R.drawable.ic_call_partner_unknown
            }
            return R.drawable.ic_call_partner
        }

        return if (model.partnerNumberName.isEmpty() || model.partnerNumber.isEmpty()) {
            R.drawable.ic_call_partner_unknown
        } else R.drawable.ic_call_partner
    }

    private fun copyOnLongClick(view: View): Boolean {
        copyText(view)
        // Returning true marks the long click as consumed.
        return true
    }

    private fun postDetailsEvent() {
        eventHub.publish(BlockNumberEvent(model))
    }

    private fun postPlayEvent() {
        eventHub.publish(ShowContactEvent(model))
    }

    private fun postDismissEvent() {
        eventHub.publish(ShowReadContactPermissionEvent())
    }

    private fun postReportEvent() {
        eventHub.publish(UnblockNumberEvent(model))
    }

    fun postAcceptEvent() {
        eventHub.publish(AddContactEvent(model))
    }

    fun postRejectEvent() {
        eventHub.publish(CallContactEvent(model))
    }

    private fun copyText(view: View) {
        val number = model.partnerNumber
        // An empty number only shows a hint toast. If no clipboard service is returned, nothing is
        // copied and no toast appears.
        if (!TextUtils.isEmpty(number)) {
            val clipboard: ClipboardManager? = ContextCompat.getSystemService(view.context, ClipboardManager::class.java)
            val clip: ClipData = ClipData.newPlainText(view.context.getString(R.string.clipboard_label), number)
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip)
                Toast.makeText(view.context, view.context.getString(R.string.number_copied, model.partnerNumber), Toast.LENGTH_SHORT).show()
            }
        }
        else {
            Toast.makeText(view.context, R.string.no_number_to_copy, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unhandled entries publish the read-contact permission event. Handled entries show the
     * contact when it is known and otherwise offer to add it, matching the labels from
     * getSecondaryText.
     */
    override fun onAvatarClick(view: View) {
        if (!model.isHandled) {
            // Handle not seen events by publishing the special "please read" event.
            postDismissEvent()
        }
        else if (model.isContactKnown) {
            postPlayEvent()
        }
        else {
            // Otherwise postAcceptEvent.
            postAcceptEvent()
        }
    }

    override fun onActionClick(view: View) {
        postReportEvent()
    }

    override fun getDetailText(context: Context): String {
        if (model.partnerNumberName.isEmpty()) {
            return model.partnerNumber
        }
        return model.partnerNumberName
    }

    override fun showsAvatar(): Boolean {
        return unread
    }

    override fun isPinned(): Boolean {
        return copyable
    }

    override fun getSecondaryIconInfo(context: Context): ItemIconConfig {
        val config = ItemIconConfig()
        // With a photo url, the url goes into label and flagged is set, instead of an icon
        // resource.
        if (TextUtils.isEmpty(model.contactPhotoUrl)) {
            config.iconRes = resolveSubtitleResId()
        }
        else {
            config.label = model.contactPhotoUrl
            config.flagged = true
        }
        return config
    }

    override fun getSecondaryText(context: Context): String {
        if (!model.isHandled) {
            return context.getString(R.string.call_action_grant_permission)
        }
        if (model.isContactKnown) {
            return context.getString(R.string.call_action_show_contact)
        }

        return context.getString(R.string.call_action_add_contact)
    }

    override fun isExpanded(): Boolean {
        return unreadWithDetail
    }

    override fun isEditable(): Boolean {
        return readWithDetail
    }

    override fun onHeaderClick(view: View) {
        postDetailsEvent()
    }

    override fun isMarked(): Boolean {
        return read
    }

    override fun bindView(view: View) {
        // super runs first, so the inherited binding is done before the long-click listener is
        // attached.
        super.bindView(view)
        view.setOnLongClickListener { copyOnLongClick(view) }
    }
}
