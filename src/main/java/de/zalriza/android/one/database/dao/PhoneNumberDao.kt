package de.zalriza.android.one.database.dao

import com.raizlabs.android.dbflow.sql.language.SQLite as p_2
import app.database.DatabaseManager
import de.zalriza.android.one.database.models.PhoneNumber
import de.zalriza.android.one.database.models.PhoneNumber_Table

class PhoneNumberDao {

    private val database = DatabaseManager.getDatabase2()

    /**
     * Reads phone numbers stored for this box, filtered by the numbers passed in.
     */
    fun getPhoneNumbers(macAddressTelbeVia: String, vararg phoneNumbers: String) =
        synchronized(database) {
            p_2.c()
                .a(PhoneNumber::class.java)
                .z(PhoneNumber_Table.maca.i(macAddressTelbeVia))
                .w(PhoneNumber_Table.number.h(phoneNumbers.asList()))
                .f()
        }

}
