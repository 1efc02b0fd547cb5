package repository

import com.raizlabs.android.dbflow.sql.language.SQLite
import android.os.Handler
import android.os.Looper
import app.database.SmartHomeDatabaseHelper
import de.zalriza.android.one.database.models.AppWidgetAin
import de.zalriza.android.one.database.models.AppWidgetAin_Table
import de.zalriza.android.one.database.models.SmartHomeBase
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SmartHomeDevice_Table
import de.zalriza.android.one.database.models.SmartHomeGroup
import de.zalriza.android.one.database.models.SmartHomeGroup_Table

/**
 * The stored smart home devices and groups the widgets and NFC tags name.
 */
object SmartHomeQueries {

    /**
     * The device or group with this identifier (AIN), null if none is stored.
     */
    @JvmStatic
    fun findSmartHomeBase(identifier: String): SmartHomeBase? =
        SQLite.select().from(SmartHomeDevice::class.java)
            .where(SmartHomeDevice_Table.identifier.eq(identifier)).querySingle()
            ?: SQLite.select().from(SmartHomeGroup::class.java)
                .where(SmartHomeGroup_Table.IDENTIFIER.eq(identifier)).querySingle()

    /** The smart home devices stored for the box with this MAC address (label). */
    @JvmStatic
    fun getSmartHomeDevices(macA: String): MutableList<SmartHomeDevice> =
        SmartHomeDatabaseHelper.getDevicesByMac(macA).toMutableList()

    /** The smart home groups stored for the box with this MAC address (label). */
    @JvmStatic
    fun getSmartHomeGroups(macA: String): MutableList<SmartHomeGroup> =
        SmartHomeDatabaseHelper.getGroupsByMac(macA).toMutableList()

    /** The device a widget shows, as its configuration stored it; null for an unknown widget. */
    @JvmStatic
    fun findAppWidgetAin(appWidgetId: Int): AppWidgetAin? =
        SQLite.select().from(AppWidgetAin::class.java)
            .where(AppWidgetAin_Table.appWidgetIdColumn.eq(appWidgetId)).querySingle()

    /**
     * Stores the device a widget shows, in the background; the callback runs on the main thread
     * once it is stored.
     */
    @JvmStatic
    fun saveAppWidgetAin(appWidgetAin: AppWidgetAin, callback: SaveCallback) {
        Thread {
            appWidgetAin.save()
            Handler(Looper.getMainLooper()).post { callback.onSaved(appWidgetAin) }
        }.start()
    }

    /** Forgets the device of a widget that was removed. */
    @JvmStatic
    fun deleteAppWidgetAin(appWidgetId: Int) {
        SQLite.delete().from(AppWidgetAin::class.java)
            .where(AppWidgetAin_Table.appWidgetIdColumn.eq(appWidgetId)).execute()
    }

    fun interface SaveCallback {
        fun onSaved(result: Any?)
    }
}
