package repository

import com.raizlabs.android.dbflow.sql.language.SQLite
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
}
