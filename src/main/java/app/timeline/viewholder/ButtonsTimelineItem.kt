/*
 * Wraps an app-message timeline entry for data binding. It turns the entry's optional primary and
 * secondary action names into button descriptions and resolves its text and header icon from
 * resource ids. Both buttons are built once in init. Each click publishes an
 * AppMessageClickedEvent with PRIMARY or SECONDARY and the entry's tag, so listeners tell the two
 * actions apart by that value rather than by the view.
 */
package app.timeline.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.actioncard.ButtonData
import app.timeline.entry.AppMessageEntry
import app.timeline.events.AppMessageClickedEvent
import app.timeline.events.AppMessageClickedEvent.AppMessageAction.PRIMARY
import app.timeline.events.AppMessageClickedEvent.AppMessageAction.SECONDARY
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.timeline.EventHub

/**
 * Data binding item for actions in timeline.
 */
class ButtonsTimelineItem constructor(model: AppMessageEntry, eventHub: EventHub, adapterPosition: Int) : TimelineItemBase<AppMessageEntry>(model, eventHub, adapterPosition) {
    /**
     * Null when the entry has no primary action name, so no button is described for it;
     * secondaryButton follows the same rule.
     */
    val primaryButton: ButtonData?

    val secondaryButton: ButtonData?

    init {
        primaryButton = model.primaryActionName?.let {
            ButtonData(
                text = it,
                type = AvmButton.ButtonType.GRADIENT,
                onActionClick = { view -> onPrimaryClick(eventHub, model, view) }
            )
        }
        secondaryButton = model.secondaryActionName?.let {
            ButtonData(
                text = it,
                type = AvmButton.ButtonType.TERTIARY,
                onActionClick =  { view -> onSecondaryClick(eventHub, model, view) }
            )
        }
    }

    private fun onPrimaryClick(eventHub: EventHub, entry: AppMessageEntry, view: View) {
        eventHub.publish(AppMessageClickedEvent(PRIMARY, entry.tag))
    }

    private fun onSecondaryClick(eventHub: EventHub, entry: AppMessageEntry, view: View) {
        eventHub.publish(AppMessageClickedEvent(SECONDARY, entry.tag))
    }

    fun getPrimaryLabel(context: Context): String {
        return context.getString(model.messageRes)
    }

    fun getIconDrawable(context: Context): Drawable? {
        // A resource id of 0 means there is no header image, so null is returned instead of
        // requesting a drawable.
        return if (model.headerImageRes == 0) {
            null
        } else {
            ContextCompat.getDrawable(context, model.headerImageRes)
        }
    }

    fun getSecondaryLabel(context: Context): String {
        return context.getString(model.titleRes)
    }
}
