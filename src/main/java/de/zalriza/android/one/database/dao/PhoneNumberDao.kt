/*
 * Looks up the stored phone numbers of one box. It returns rows whose maca column equals
 * macAddressTelbeVia and whose number is among the given numbers, read under the lock on the
 * shared database object.
 */
package de.zalriza.android.one.database.dao

import com.raizlabs.android.dbflow.sql.language.SQLite
import app.database.DatabaseManager
import de.zalriza.android.one.database.models.PhoneNumber
import de.zalriza.android.one.database.models.PhoneNumber_Table

class PhoneNumberDao {

    private val database = DatabaseManager.getDatabase()

    fun getPhoneNumbers(macAddressTelbeVia: String, vararg phoneNumbers: String) =
        synchronized(database) {
            SQLite.select()
                .from(PhoneNumber::class.java)
                .where(PhoneNumber_Table.maca.eq(macAddressTelbeVia))
                .and(PhoneNumber_Table.number.`in`(phoneNumbers.asList()))
                .queryList()
        }

}
