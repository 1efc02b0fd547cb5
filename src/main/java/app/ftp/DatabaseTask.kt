/*
 * Base for background tasks that take an optional key-value database and a log tag, and that check
 * through isDatabaseOpen whether the database can be used.
 */
package app.ftp

import com.snappydb.SnappydbException
import comfort.adapter.KeyValueDb
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.CoroutinesAsyncTask

abstract class DatabaseTask constructor(@JvmField val database: KeyValueDb?, protected val tag: String) : CoroutinesAsyncTask<Void?, Void?, Boolean?>() {
    val isDatabaseOpen: Boolean
        get() {
            // False when no database was given or isOpen throws; only exceptions other than
            // SnappydbException are logged.
            return try {
                this.database?.isOpen() ?: false
            } catch (e: SnappydbException) {
                false
            } catch (e: Exception) {
                Logger.error(this.tag, "Error in isOpen(): " + e.message)
                false
            }
        }
}
