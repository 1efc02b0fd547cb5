/*
 * Supplies the header, category text, icon and action button for a card built from a
 * BoxMigrationSuccessEntry, taking model names from the entry and resources from the caller's
 * Context. The button's click publishes an event on the holder's EventHub.
 */
package app.timeline.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.actioncard.ButtonData
import app.product.ProductStringHelper
import app.product.type.ProductType
import app.timeline.entry.BoxMigrationSuccessEntry
import app.timeline.events.UnknownEntryEvent
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R
import de.zalriza.android.adc.timeline.TimelineResources
import de.zalriza.android.adc.timeline.TimelineStringArrays

class ActionItemHolder(entry: BoxMigrationSuccessEntry, eventHub: EventHub, adapterPosition: Int) :
    TimelineItemBase<BoxMigrationSuccessEntry>(entry, eventHub, adapterPosition) {

    fun getHeaderText(context: Context): String {
        // The format gets originModelName first and modelName second, so the string's placeholders
        // must keep that order.
        return context.getString(R.string.tl_action_card_header, model.originModelName, model.modelName)
    }

    fun getCategoryText(context: Context): String {
        // The model name picks an entry of the category_text array through ProductStringHelper,
        // with BOX passed as the fallback product type.
        return ProductStringHelper.selectByProductType(
            context.resources.getStringArray(TimelineStringArrays.category_text), model.modelName,
            fallbackProductType = ProductType.BOX
        )
    }

    fun getIcon(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, TimelineResources.setup_aide)
    }

    fun createActionButton(): ButtonData {
        // The lambda captures this holder so the companion handler can reach its eventHub; text is
        // passed as a resource id, not a resolved string.
        return ButtonData(
            onActionClick = { view -> onButtonClick(this, view) },
            type = AvmButton.ButtonType.GRADIENT,
            text = R.string.tl_action_card_button
        )
    }

    companion object {
        @JvmStatic
        private fun onButtonClick(holder: ActionItemHolder, view: View) {
            holder.eventHub.publish(UnknownEntryEvent())
        }
    }
}
