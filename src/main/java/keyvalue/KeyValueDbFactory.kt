package keyvalue

import android.content.Context
import com.snappydb.DBFactory
import com.snappydb.SnappydbException
import comfort.adapter.KeyValueDb

/**
 * Opens the app's key-value database of the given name (SnappyDB, in the app's files).
 */
object KeyValueDbFactory {
    @JvmStatic
    @Throws(SnappydbException::class)
    fun open(context: Context, name: String): KeyValueDb = KeyValueDb(DBFactory.open(context, name))
}
