package storage

import app.database.SmartHomeDatabaseHelper
import com.raizlabs.android.dbflow.sql.language.SQLite
import de.zalriza.android.one.database.models.AppWidgetAin
import de.zalriza.android.one.database.models.AppWidgetAin_Table
import de.zalriza.android.one.database.models.SmartHomeBase
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SmartHomeTemplate
import de.zalriza.android.one.database.models.WidgetHkr
import de.zalriza.android.one.database.models.WidgetHkr_Table
import de.zalriza.android.one.database.models.WidgetSHTemplate
import de.zalriza.android.one.database.models.WidgetSHTemplate_Table
import repository.SmartHomeQueries

/**
 * The stored rows of the thermostat and smart home template widgets (each keyed by its widget's
 * [AppWidgetAin]) and the stored smart home data their configuration offers.
 */
object TemplateRepository {

    /** Every placed thermostat widget. */
    @JvmStatic
    fun getAllHkrWidgets(): List<WidgetHkr> = SQLite.select().from(WidgetHkr::class.java).queryList()

    /** Every placed template widget. */
    @JvmStatic
    val allTemplates: List<WidgetSHTemplate>?
        get() = SQLite.select().from(WidgetSHTemplate::class.java).queryList()

    @JvmStatic
    fun findByWidgetId(appWidgetId: Int): WidgetSHTemplate? =
        SQLite.select().from(WidgetSHTemplate::class.java)
            .where(WidgetSHTemplate_Table.appWidgetIdProperty.eq(appWidgetId)).querySingle()

    /** A new thermostat widget's row (not yet stored) for [appWidgetId] showing the thermostat [ain]. */
    @JvmStatic
    fun addHkrWidget(appWidgetId: Int, ain: String, widgetType: Int): WidgetHkr =
        WidgetHkr(AppWidgetAin(appWidgetId, ain, widgetType, 0))

    /** A new template widget's row for [appWidgetId] applying [templates], stored. */
    @JvmStatic
    fun addWidget(appWidgetId: Int, templates: List<String>, name: String, widgetType: Int): WidgetSHTemplate {
        val widget = WidgetSHTemplate(AppWidgetAin(appWidgetId, null, widgetType, 0), templates, name)
        widget.ain!!.save()
        widget.save()
        return widget
    }

    /** Stores a widget's [AppWidgetAin], then runs [onSaved]. */
    @JvmStatic
    fun saveAppWidgetAin(appWidgetAin: AppWidgetAin?, onSaved: () -> Unit) {
        appWidgetAin?.save()
        onSaved()
    }

    /** Stores a widget's [AppWidgetAin], then runs [onSaved]. */
    @JvmStatic
    fun updateWithAin(appWidgetAin: AppWidgetAin?, onSaved: () -> Unit) = saveAppWidgetAin(appWidgetAin, onSaved)

    /** Stores when [appWidgetAin]'s widget last showed [device]. */
    @JvmStatic
    fun updateAppWidgetAin(device: SmartHomeDevice, appWidgetAin: AppWidgetAin) {
        appWidgetAin.save()
    }

    /** Forgets the rows of the removed widgets. */
    @JvmStatic
    fun deleteWidgets(appWidgetIds: IntArray) {
        appWidgetIds.forEach { id ->
            SQLite.delete().from(WidgetHkr::class.java).where(WidgetHkr_Table.appWidgetIdProperty.eq(id)).execute()
            SQLite.delete().from(WidgetSHTemplate::class.java).where(WidgetSHTemplate_Table.appWidgetIdProperty.eq(id)).execute()
            SQLite.delete().from(AppWidgetAin::class.java).where(AppWidgetAin_Table.appWidgetIdColumn.eq(id)).execute()
        }
    }

    /** The smart home devices stored for the box with this MAC address. */
    @JvmStatic
    fun getAllSmartHomeDevices(macA: String): List<SmartHomeDevice> = SmartHomeQueries.getSmartHomeDevices(macA)

    /** The smart home templates stored for the box with this MAC address. */
    @JvmStatic
    fun getAllSmartHomeTemplates(macA: String): List<SmartHomeTemplate> =
        SmartHomeDatabaseHelper.getTemplatesByMac(macA).map { it as SmartHomeTemplate }

    /** The stored device or group with this identifier (AIN). */
    @JvmStatic
    fun getSmartHomeBase(identifier: String): SmartHomeBase? = SmartHomeQueries.findSmartHomeBase(identifier)

    /** The stored device or group with this identifier (AIN). */
    @JvmStatic
    fun findDeviceByAin(identifier: String): SmartHomeBase? = SmartHomeQueries.findSmartHomeBase(identifier)
}
