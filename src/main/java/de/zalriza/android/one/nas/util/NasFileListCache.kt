/*
 * Caches FTP-style directory listings of NAS devices in a concurrent in-memory map backed by a
 * key-value database, keyed by device MAC plus normalized path. Reads try memory first and fall
 * back to the database, and database hits are copied into memory. Edits such as storeListing,
 * addFile, removeFile and renameFile only replace the in-memory entry. They reach the database
 * later through flushEntry, saveInBackground or clearAll. init must run first, because until then
 * the map and database are null and most calls return nothing or do nothing. Volume names, quotas
 * and volume lists are handed to background routines that use the same database.
 */
package de.zalriza.android.one.nas.util

import android.content.Context
import com.snappydb.SnappydbException
import de.zalriza.android.fundamentals.logger.Logger
import comfort.adapter.KeyValueDb
import keyvalue.KeyValueDbFactory
import app.ftp.MountPointLoader
import app.ftp.MountPointUpdater
import app.ftp.MountPointWriter
import org.apache.commons.net.ftp.FTPFile
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object NasFileListCache {
    private val TAG = NasFileListCache::class.java.simpleName
    /**
     * ready becomes true once init finishes, even when the database failed to open. initializing
     * makes sure only one of two racing init calls runs the setup.
     */
    private val ready = AtomicBoolean(false)
    private val initializing = AtomicBoolean(false)
    private val nameComparator = FileListCache.FileNameComparator()
    private var cacheDir: File? = null
    /**
     * Null until init, and readers treat null as a miss or return early. Values are CacheEntry
     * wrappers that carry a dirty flag.
     */
    private var listCache: ConcurrentHashMap<String, CacheEntry>? = null
    private var database: KeyValueDb? = null

    /**
     * Gives a locally created entry the fields a server listing would have, including an ls-style
     * rawListing. For a directory named docs the listing reads "drwxrwxrwx 2 ftp ftp 0 <formatted
     * time> docs".
     */
    private fun fillFileAttributes(ftpFile: FTPFile, isFile: Boolean) {
        ftpFile.type = if (isFile) {
            FTPFile.FILE_TYPE
        } else {
            FTPFile.DIRECTORY_TYPE
        }
        ftpFile.size = 0L
        ftpFile.user = "ftp"
        ftpFile.group = "ftp"
        val calendar = Calendar.getInstance()
        val dateAndTime = StorageUtils.formatTimestamp(calendar)
        val hardlinks =
            if (isFile) {
                1
            } else {
                2
            }
        val listing =
            String.format(
                Locale.US,
                "%crwxrwxrwx %d %s %s %d %s %s",
                if (isFile) {
                    '-'
                } else {
                    'd'
                },
                hardlinks,
                ftpFile.user,
                ftpFile.group,
                ftpFile.size,
                dateAndTime,
                ftpFile.name,
            )
        ftpFile.timestamp = calendar
        ftpFile.hardLinkCount = hardlinks
        ftpFile.rawListing = listing
    }

    @JvmStatic
    fun addFile(
        mac: String,
        path: String,
        name: String,
        isFile: Boolean,
    ) {
        val key = buildKey(mac, path)
        // Acts only when the directory's listing is already in memory. Otherwise nothing is added
        // and nothing is loaded from the database.
        val cacheEntry = listCache?.get(key) ?: return
        val newList = copyListing(cacheEntry)
        val newFile = FTPFile()
        newFile.name = name
        fillFileAttributes(newFile, isFile)
        newList.add(newFile)
        // The new file goes into a copy, and the re-sorted copy replaces the cached array through
        // storeListing, which marks the entry dirty.
        storeListing(mac, path, newList.sortedWith(nameComparator).toTypedArray())
    }

    private fun writeToDb(
        key: String,
        cacheEntry: FileListCache,
    ): Boolean {
        // Returns false without writing when the database is null or closed. The class lock
        // serializes writes with the reads and deletes done elsewhere.
        if (isDbOpen()) {
            synchronized(NasFileListCache::class.java) {
                try {
                    database?.put(key, cacheEntry)
                    return true
                } catch (e: SnappydbException) {
                    Logger.error(TAG, "Error while writing cache DB: " + e.message)
                    return false
                }
            }
        }
        return false
    }

    /**
     * Uses an empty path, so the prefix is the MAC plus "*" plus whatever an empty path normalizes
     * to.
     */
    fun clearDeviceCache(mac: String): Boolean = deleteCacheElementsByKeyPrefix(buildKey(mac, ""))

    private fun deleteCacheElementsByKeyPrefix(keyPrefix: String): Boolean {
        // Returns false before init or when the database is closed, and memory is then left
        // untouched.
        if (database == null) return false
        val inmem = listCache ?: return false
        if (isDbOpen()) {
            var success = false
            synchronized(NasFileListCache::class.java) {
                try {
                    // Every key starting with the prefix is matched, so a path's subpaths go with
                    // it. Matching keys are removed from memory too, written or not.
                    val entryKeys = database!!.findKeys(keyPrefix)
                    for (entryKey in entryKeys) {
                        inmem.remove(entryKey)
                        database!!.delete(entryKey)
                    }
                    inmem.keys.removeAll { it.startsWith(keyPrefix) }
                    success = true
                } catch (e: SnappydbException) {
                    Logger.error(TAG, "Error while removing cache entries: " + e.message)
                }
            }
            return success
        }
        return false
    }

    @JvmStatic
    fun removeFile(
        mac: String,
        path: String,
        name: String,
    ) {
        val key = buildKey(mac, path)
        val cacheEntry = listCache?.get(key) ?: return
        val newList = copyListing(cacheEntry)
        // Only the first file with that name is removed. A miss skips storeListing, so the entry
        // is not marked dirty. Order is kept, so no re-sort is needed.
        val oldSize = newList.size
        for (file in newList) {
            if (name == file.name) {
                newList.remove(file)
                break
            }
        }
        if (oldSize != newList.size) {
            storeListing(mac, path, newList.toTypedArray())
        }
    }

    @JvmStatic
    fun renameFile(
        mac: String,
        path: String,
        oldName: String,
        newName: String,
    ) {
        val key = buildKey(mac, path)
        val cacheEntry = listCache?.get(key) ?: return
        val newList = copyListing(cacheEntry)
        // A missing old name makes this a no-op. The list is re-sorted because the new name can
        // change the file's position.
        val file = newList.firstOrNull { it.name != null && it.name == oldName } ?: return
        file.name = newName
        storeListing(mac, path, newList.sortedWith(nameComparator).toTypedArray())
    }

    /**
     * Like the other mount-point methods, this returns null and schedules nothing when no database
     * was opened.
     */
    fun storeVolumeName(
        mac: String,
        name: String,
    ) = database?.let { db ->
        val updater = MountPointUpdater(mac, name, db)
        RoutineRunner.execute(updater)
    }

    @JvmStatic
    fun removeEntries(
        mac: String,
        path: String,
    ): Boolean = deleteCacheElementsByKeyPrefix(buildKey(mac, path))
    /**
     * Only the array is copied; the FTPFile objects are the same instances as in the cached array.
     */
    private fun copyListing(cacheEntry: CacheEntry): ArrayList<FTPFile> = ArrayList(cacheEntry.data.files.copyOf().asList())
    private fun putInMemory(
        key: String,
        cacheValue: FileListCache,
    ) {
        val memValue = listCache?.get(key)

        // A key seen for the first time gets a new CacheEntry whose dirty flag starts false. Only
        // replacing an existing entry marks it dirty.
        if (memValue == null) {
            listCache?.put(key, CacheEntry(extractMac(key), extractPath(key), cacheValue))
        } else {
            memValue.update(cacheValue)
        }
    }

    private fun persistEntry(cacheEntry: CacheEntry): Boolean {
        val cacheSuccess = writeToDb(cacheEntry.key, cacheEntry.data)

        if (cacheSuccess) {
            // The dirty flag is cleared only after a successful write, so a failed write leaves
            // the entry pending for a later flush.
            cacheEntry.setDirty(false)
        }
        return cacheSuccess
    }

    private fun getFromMemory(key: String): FileListCache? {
        val memValue = listCache?.get(key)
        return memValue?.data
    }

    /**
     * A memory miss reads the database, and readFromDb puts any hit into memory for later calls.
     */
    private fun getOrLoad(key: String): FileListCache? = getFromMemory(key) ?: readFromDb(key)
    private fun getFilesFromMemory(
        mac: String,
        path: String,
    ): Array<FTPFile>? {
        val key = buildKey(mac, path)
        val memValue = getFromMemory(key)
        return memValue?.files
    }

    // key format: <mac>*<normalized path>
    private fun buildKey(
        mac: String,
        path: String,
    ): String = mac + "*" + PathUtils.normalizePath(path = path)

    private fun extractMac(key: String): String = key.substring(0, key.indexOf('*'))
    private fun extractPath(key: String): String = key.substring(key.indexOf('*') + 1)

    @JvmStatic
    fun isExpired(
        mac: String?,
        path: String,
    ): Boolean {
        // A null or empty MAC counts as not expired. An entry found neither in memory nor in the
        // database counts as expired.
        if (mac == null || mac.count() == 0) return false
        val key = buildKey(mac, path)
        val cacheEntry = getOrLoad(key)
        // Age is measured from the listing's createdAt against 300000 ms (five minutes). A listing
        // created 301 s ago is expired, and one created 299 s ago is not.
        return cacheEntry == null || System.currentTimeMillis() - cacheEntry.createdAt > 300000L
    }

    @JvmStatic
    fun getListing(
        mac: String,
        path: String,
    ): Array<FTPFile>? {
        val key = buildKey(mac, path)
        val cacheEntry = getOrLoad(key)
        return if (cacheEntry != null) {
            cacheEntry.files
        } else {
            null
        }
    }

    @JvmStatic
    fun reset() {
        clearAllInBackground()
    }

    @JvmStatic
    fun getListingOrFetch(
        mac: String,
        path: String,
        listener: CacheListener?,
    ): Array<FTPFile>? {
        // Checks memory only. On a miss it returns null at once and schedules a background
        // database read, and the listener hears about it later.
        var files = getFilesFromMemory(mac, path)

        if (files == null) {
            fetchListing(mac, path, listener)
        }

        return files
    }

    private fun deleteLegacyFile(mac: String) {
        // Runs on every database read and deletes a per-device "nas-cache-<mac>" file in the app's
        // files directory if one exists.
        val legacyFile = File(cacheDir.toString() + File.separator + "nas-cache-" + mac)
        if (legacyFile.exists()) {
            val result = if (legacyFile.delete()) "done" else "failed"
            Logger.info(TAG, "Removing old cache file $legacyFile: $result")
        }
    }

    private fun readFromDb(key: String): FileListCache? {
        if (database == null) return null
        // remove old cache contents
        val mac = extractMac(key)
        deleteLegacyFile(mac)
        var entry: FileListCache? = null
        if (isDbOpen()) {
            synchronized(NasFileListCache::class.java) {
                try {
                    // Both database failures and an OutOfMemoryError on a huge entry are logged
                    // and treated as a miss.
                    if (database!!.exists(key)) {
                        entry = database!!.getObject(key, FileListCache::class.java)
                    }
                } catch (e: SnappydbException) {
                    TaggedLogger.error(TAG, "Error while reading cache DB for #: " + e.message, extractPath(key))
                } catch (e: OutOfMemoryError) {
                    TaggedLogger.error(TAG, "Contents of # too big to load!", extractPath(key))
                }
            }
        }
        if (entry != null) {
            putInMemory(key, entry!!)
        }
        return entry
    }

    @JvmStatic
    fun init(context: Context) {
        // Later calls are no-ops once ready is set. If opening the database fails, database stays
        // null but ready is still set, so the cache works in memory only.
        if (!isInitialized() && initializing.compareAndSet(false, true)) {
            cacheDir = context.filesDir
            // Initial capacity 16, load factor 0.9 and concurrency level 3.
            listCache = ConcurrentHashMap(16, 0.9f, 3)
            try {
                database = KeyValueDbFactory.open(context, "nas_cache")
            } catch (e: SnappydbException) {
                Logger.error(TAG, "Error while opening cache DB: " + e.message)
            } catch (e: UnsatisfiedLinkError) {
                Logger.error(TAG, "Error while opening cache DB: " + e.message)
            }
            ready.set(true)
            initializing.set(false)
            val appContext = context.applicationContext
            NasAlarm.AlarmScheduler.scheduleEvictionCheck(appContext)
        }
    }

    @JvmStatic
    fun isCached(
        mac: String,
        path: String,
    ): Boolean {
        val key = buildKey(mac, path)
        val memValue = getFromMemory(key)
        return memValue != null
    }

    private fun isDbOpen(): Boolean {
        try {
            // Exceptions from isOpen are reported as closed. A SnappydbException is dropped
            // silently, and any other exception is logged.
            return database?.isOpen() ?: false
        } catch (e: SnappydbException) {
            // ignored, reported as closed
        } catch (e: Exception) {
            Logger.error(TAG, "Error in isOpen(): " + e.message)
        }
        return false
    }

    @JvmStatic
    fun fetchListing(
        mac: String,
        path: String,
        listener: CacheListener?,
    ) {
        val key = buildKey(mac, path)
        RoutineRunner.execute(CacheProbeTask(key, listener))
    }

    fun removeDeviceInfo(mac: String) =
        database?.let { db ->
            val loader = MountPointLoader(mac, db)
            RoutineRunner.execute(loader)
        }

    fun storeQuota(
        mac: String,
        name: String,
        available: Long,
        limit: Long,
    ) = database?.let { db ->
        val updater = MountPointUpdater(mac, name, available, limit, db)
        RoutineRunner.execute(updater)
    }

    fun storeVolumes(
        mac: String,
        list: List<MountPoint>?,
    ) = database?.let { db ->
        val writer = MountPointWriter(mac, list, db)
        RoutineRunner.execute(writer)
    }

    @JvmStatic
    fun storeListing(
        mac: String,
        path: String,
        files: Array<FTPFile>,
    ) {
        val key = buildKey(mac, path)
        val cacheEntry = FileListCache(extractPath(key), files)
        putInMemory(key, cacheEntry)
    }

    @JvmStatic
    fun clearAll(): Boolean {
        // Before init there is nothing to save, so this counts as success.
        val inmem = listCache ?: return true
        var allSaved = true

        for ((key, value) in inmem.entries) {
            if (value.isDirty) {
                allSaved = writeToDb(key, value.data)

                if (allSaved) {
                    value.setDirty(false)
                } else {
                    Logger.info(TAG, "Partially saved NAS cache")
                    // The loop stops at the first failed write, yet the map is still cleared
                    // below. Dirty entries not yet written are then lost, and false is returned.
                    break
                }
            }
        }

        inmem.clear()
        return allSaved
    }

    /**
     * Reports empty before init as well as when the map holds no entries.
     */
    fun isEmpty(): Boolean = !ready.get() || listCache?.isEmpty() ?: true

    @JvmStatic
    fun clearAllInBackground() {
        RoutineRunner.execute(ClearAllTask())
    }

    @JvmStatic
    fun flushEntry(
        mac: String,
        path: String,
    ): Boolean {
        val key = buildKey(mac, path)
        val cacheEntry = listCache?.get(key)

        // Writes synchronously on the calling thread and returns false when the listing is not in
        // memory.
        return cacheEntry != null && persistEntry(cacheEntry)
    }

    @JvmStatic
    fun saveInBackground(
        mac: String?,
        path: String,
    ) {
        // Silently ignores a null or empty MAC and listings not in memory. Otherwise the write
        // runs on a background routine.
        if (mac == null || mac.count() == 0) return
        val key = buildKey(mac, path)
        val cacheEntry = listCache?.get(key) ?: return
        RoutineRunner.execute(SaveEntryTask(key, cacheEntry))
    }

    fun isInitialized(): Boolean = ready.get()

    interface CacheListener {
        fun onCacheReady(
            mac: String,
            path: String,
        )
    }

    /**
     * Wraps a listing with its MAC and path so the key can be rebuilt. The atomic dirty flag can
     * be set by the update path and cleared by a save on another thread.
     */
    private class CacheEntry(
        private val mac: String,
        private val path: String,
        value: FileListCache,
    ) {
        var data = value
            private set
        private var timestamp = System.currentTimeMillis()
        private val dirty: AtomicBoolean = AtomicBoolean(false)

        /**
         * Synchronized so that two concurrent updates cannot interleave the timestamp, dirty and
         * data assignments.
         */
        @Synchronized fun update(newValue: FileListCache) {
            timestamp = System.currentTimeMillis()
            dirty.set(true)
            data = newValue
        }

        val key: String
            get() = buildKey(mac, path)
        val isDirty: Boolean
            get() = dirty.get()

        fun setDirty(value: Boolean) = dirty.set(value)
    }

    /**
     * Background task carrying the cache key. Subclasses do their work in doInBackground.
     */
    private abstract class KeyedTask(val key: String) : CoroutinesAsyncTask<Void?, Void?, Boolean>()

    private class SaveEntryTask(
        key: String,
        private val cacheEntry: CacheEntry,
    ) : KeyedTask(key) {
        override fun doInBackground(vararg unused: Void?): Boolean {
            // Writes the entry's data at run time, so an update made after scheduling is what gets
            // saved.
            val cacheSuccess = writeToDb(key, cacheEntry.data)

            if (cacheSuccess) {
                cacheEntry.setDirty(false)
            }

            return cacheSuccess
        }
    }

    private class ClearAllTask :
        KeyedTask(key = "") {
        override fun doInBackground(vararg unused: Void?): Boolean = clearAll()
    }

    private class CacheProbeTask(
        key: String,
        private val listener: CacheListener?,
    ) : KeyedTask(key) {
        /**
         * Reads the database on the background thread and puts any hit into memory through
         * readFromDb.
         */
        override fun doInBackground(vararg unused: Void?): Boolean {
            val cacheEntry = readFromDb(key)
            return cacheEntry != null
        }

        override fun onPostExecute(foundCache: Boolean) {
            // The listener gets the MAC and path whether or not anything was found. To learn the
            // outcome it has to query the cache again, for example with isCached.
            if (listener != null) {
                listener.onCacheReady(extractMac(key), extractPath(key))
            }
        }
    }
}
