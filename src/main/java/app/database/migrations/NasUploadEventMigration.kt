/*
 * Rewrites every NasUploadEvent row through the model class. It loads all rows with a raw cursor
 * into memory, closes the cursor, deletes the rows, and then saves each rebuilt object back. The
 * order matters: the delete must run only after all rows are read, or their data is lost.
 */
package app.database.migrations

import de.zalriza.android.one.database.models.NasUploadEvent
import java.util.Date
import com.raizlabs.android.dbflow.sql.migration.BaseMigration as DatabaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class NasUploadEventMigration : DatabaseMigration() {
    override fun migrate(databaseWrapper: DatabaseWrapper) {
        val allEvents = mutableListOf<NasUploadEvent>()
        val allQuery = "SELECT * FROM NasUploadEvent"

        databaseWrapper.rawQuery(allQuery, null).run {
            if (moveToFirst()) {
                do {
                    // A null files column becomes an empty list. The timestamp is read as epoch
                    // milliseconds into a Date.
                    allEvents.add(
                        NasUploadEvent(
                            id = getInt(getColumnIndex("id")),
                            uploadFolder = getString(getColumnIndex("upload_folder")),
                            macA = getString(getColumnIndex("maca")),
                            timestamp = Date(getLong(getColumnIndex("timestamp"))),
                            files = getString(getColumnIndex("files"))?.split(*charArrayOf()) ?: listOf()
                        )
                    )
                } while (moveToNext())
                close()

                databaseWrapper.execSQL("DELETE FROM NasUploadEvent")

                allEvents.forEach { it.save(databaseWrapper) }

            }
        }


    }
}
