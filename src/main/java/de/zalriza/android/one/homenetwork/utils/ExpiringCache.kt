/*
 * Keeps each value in a HashMap together with the time it was put, and drops an entry lazily, on
 * get, once it is older than maxEntryAge milliseconds.
 */
package de.zalriza.android.one.homenetwork.utils

import java.util.HashMap

class ExpiringCache<K, V>(
    private val maxEntryAge: Long
) {
    private val entries: HashMap<K, Entry<V>> = HashMap()

    fun get(key: K): V? {
        val entry = entries[key]
        if (entry == null) {
            return null
        }
        // A maxEntryAge of zero or less turns expiry off; put always creates a new Entry, so
        // putting a key again restarts its age.
        if (maxEntryAge > 0 && System.currentTimeMillis() > (entry.timestamp + maxEntryAge)) {
            entries.remove(key)
            return null
        }
        return entry.data
    }

    fun put(key: K, value: V) {
        val entry = Entry(value)
        entries[key] = entry
    }

    private data class Entry<T>(
        var data: T
    ) {
        var timestamp: Long = System.currentTimeMillis()
    }
}
