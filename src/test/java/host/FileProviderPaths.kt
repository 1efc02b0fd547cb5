package host

import androidx.core.content.FileProvider

/**
 * FileProvider keeps the roots it read for an authority in a static cache; Robolectric gives each
 * test a data dir of its own in the same class loader, so a test that shares a file forgets them.
 */
object FileProviderPaths {
    fun forget() {
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        synchronized(cache.get(null)!!) { (cache.get(null) as MutableMap<*, *>).clear() }
    }
}
