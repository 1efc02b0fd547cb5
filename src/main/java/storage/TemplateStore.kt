package storage

import de.zalriza.android.one.database.models.WidgetHkr
import de.zalriza.android.one.database.models.WidgetSHTemplate

/** Stores the settings rows of the thermostat and template widgets. */
object TemplateStore {

    @JvmStatic
    fun updateWidget(widget: WidgetHkr) {
        widget.save()
    }

    @JvmStatic
    fun saveTemplate(template: WidgetSHTemplate) {
        template.save()
    }
}
