/*
 * Rewrites the bssid_list value of every TelbeVia row. All rows are first read into a map keyed by
 * macA and the cursor is closed; then one UPDATE per key writes the parsed list back.
 */
package app.database.migrations

import com.raizlabs.android.dbflow.sql.migration.BaseMigration as DatabaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class TelbeViaBssidMigration : DatabaseMigration() {

    override fun migrate(databaseWrapper: DatabaseWrapper) {
        val old2NewValue = HashMap<String, List<String>>()
        val allQuery = "SELECT * FROM TelbeVia"

        databaseWrapper.rawQuery(allQuery, null).run {
            if (moveToFirst()) {
                do {
                    val macA = getString(getColumnIndex("macA"))

                    // read existing value
                    val bssidsValue =
                        getString(getColumnIndex("bssid_list"))?.split(*charArrayOf()) ?: listOf()

                    // Rows that share a macA collapse into one map entry, and the last row read
                    // wins.
                    old2NewValue[macA] = bssidsValue
                } while (moveToNext())
                close()

                // write new values
                old2NewValue.entries.forEach {
                    val macA = it.key
                    val bssidsValue = it.value

                    // The list is embedded through its toString, so a list holding a and b is
                    // stored as the text [a, b].
                    val updateQuery = """
            UPDATE TelbeVia
            SET bssid_list='$bssidsValue'
            WHERE macA='$macA';
        """.trimIndent()

                    databaseWrapper.execSQL(updateQuery)
                }
            }
        }
    }
}
