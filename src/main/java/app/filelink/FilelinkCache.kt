/*
 * Keeps one process-wide store of Filelink objects, grouped by path and then keyed by id, along
 * with a running total of stored links. Every public method holds the lock on the single instance,
 * so callers reach it through INSTANCE or getInstance and never build their own. put adds or
 * replaces a link within its path, remove and removePath drop links and adjust or recount the
 * total, and replaceAll swaps the whole content in one locked step.
 */
package app.filelink

import de.zalriza.android.one.nas.model.Filelink
import java.util.concurrent.atomic.AtomicInteger

class FilelinkCache private constructor() {
    private val cache: HashMap<String, MutableMap<String, Filelink>> = HashMap()
    /**
     * Total of links across all paths, changed only while the same lock as the map is held.
     */
    private val entryCount: AtomicInteger = AtomicInteger(0)

    /**
     * Sums the sizes of the per-path maps, so paths with 2 and 3 links give 5; it takes no lock
     * itself and is only called from removePath, which already holds it.
     */
    private fun countEntries(): Int {
        var count: Int = 0
        for ((_, value) in this.cache) {
            count += value.size
        }
        return count
    }

    fun clear() {
        synchronized(this) {
            this.cache.clear()
            this.entryCount.set(0)
        }
    }

    fun containsPath(path: String): Boolean {
        synchronized(this) { return this.cache.containsKey(path) }
    }

    /**
     * Returns a copy of the path's links, taken under the lock.
     */
    fun getEntries(path: String): Map<String, Filelink> {
        // An unknown path gives an empty read-only map rather than null.
        synchronized(this) { return this.cache.get(path)?.let { HashMap(it) } ?: emptyMap() }
    }

    fun put(entry: Filelink) {
        synchronized(this) {
            var entries: MutableMap<String, Filelink>? = this.cache.get(entry.path)
            if (entries == null) {
                entries = HashMap()
                this.cache.put(entry.path, entries)
            }
            // Map.put returns the replaced value, so the total rises only for a new id, and a
            // second link with the same path and id overwrites the first.
            if (entries.put(entry.id, entry) == null) {
                this.entryCount.incrementAndGet()
            }
        }
    }

    fun remove(path: String, id: String): Filelink? {
        synchronized(this) {
            val entries: MutableMap<String, Filelink>? = this.cache.get(path)
            var filelink: Filelink? = null
            if (entries != null) {
                // Remove the entry from the corresponding map
                filelink = entries.remove(id)
                // A path whose last link is removed is dropped, so containsPath then reports
                // false, and removePath recounts the total instead of decrementing it.
                if (entries.isEmpty()) {
                    this.removePath(path)
                }
                else {
                    this.entryCount.decrementAndGet()
                }
            }
            return filelink
        }
    }

    fun removePath(path: String) {
        synchronized(this) {
            this.cache.remove(path)
            this.entryCount.set(this.countEntries())
        }
    }

    /**
     * Clear and the puts run under one hold of the lock, so a concurrent reader never sees a partly
     * filled cache.
     */
    fun replaceAll(data: List<Filelink>) {
        // clear and put take the same monitor again, which the JVM allows because the lock is
        // reentrant.
        synchronized(this) {
            clear()
            for (filelink in data) {
                this.put(filelink)
            }
        }
    }

    companion object {
        @JvmStatic
        val INSTANCE: FilelinkCache = FilelinkCache()

        @JvmStatic
        fun getInstance(): FilelinkCache = INSTANCE
    }
}
