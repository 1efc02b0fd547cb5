/*
 * Builds the path of a named file in a datastore folder under the app's files directory; nothing
 * is created on disk.
 */
package datastore

import android.content.Context
import java.io.File

fun Context.dataStoreFile(fileName: String): File {
    return File(applicationContext.filesDir, "datastore/$fileName")
}
