/*
 * Keeps a size-limited disk cache of files fetched from NAS devices, keyed by "mac#path", with an
 * in-memory LRU list, two lookup maps and an index file that keeps the entries between runs.
 * initialize starts a background thread that sets the directories and the limit, reads the index,
 * matches it against the files on disk, trims to the limit and then marks the cache ready. Until
 * then, the calls that check readiness log and return false, null or nothing. A download goes
 * through prepareNewFile, which hands out a fresh path and frees space, and then completeNewFile,
 * which registers the written file. Removals, renames and registrations request an index rewrite
 * on a separate writer thread.
 */
package de.zalriza.android.one.nas.util

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.utils.InitStateHolder
import org.apache.commons.net.ftp.FTPFile
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.function.BiConsumer
import de.zalriza.android.one.nas.util.PathUtils.getExtension
import de.zalriza.android.one.nas.util.PathUtils.joinPaths

object FileCacheManager {
    private const val TAG = "FileCacheManager"

    /**
     * Tracks initialization: initialize starts the worker only when startInitializing accepts, and
     * checkReady and isReady read whether it has finished.
     */
    private val initStateHolder = InitStateHolder()
    /**
     * Set when the index on disk may lag behind memory; the writer clears it before taking its
     * snapshot, so a change made during a write sets it again and causes one more write.
     */
    private val indexDirty: AtomicBoolean = AtomicBoolean(false)
    /**
     * True while a CacheIndexWriter thread runs; only a compareAndSet from false may start one.
     */
    private val indexWriting: AtomicBoolean = AtomicBoolean(false)
    /**
     * Both directories lie under the download directory and stay null when none is found, which
     * makes the enumerator stop and cleanCache return early.
     */
    private var cacheDir: String? = null
    var thumbDir: String? = null
        private set

    /**
     * Ordered from least recently used at the head to most recently used at the tail; eviction
     * takes from index 0 and touchEntry moves an entry to the end.
     */
    private lateinit var lruList: ArrayList<CacheEntry?>
    /**
     * Keyed by the "mac#path" string built by remoteKeyFor; this map decides whether a file counts
     * as cached.
     */
    private lateinit var remoteNameMap: HashMap<String?, CacheEntry?>
    /**
     * Keyed by the entry's localPath, the same form verifyFile builds from a file on disk, so
     * files found during startup can be matched to their entries.
     */
    private lateinit var localNameMap: HashMap<String?, CacheEntry?>
    /**
     * Sum of the sizes of the cached files; it starts at zero on startup and is rebuilt by
     * verifyFile from the actual file lengths.
     */
    private lateinit var fileCacheBytes: AtomicLong
    /**
     * Counted in every limit check, but in this object it is only read or reset to zero.
     */
    private lateinit var fileThumbBytes: AtomicLong
    private lateinit var baseCacheDir: String
    /**
     * Limit in bytes, computed from megabytes with a factor of 1,000,000; a setting of 200 gives
     * 200,000,000.
     */
    private var maxBytes: Long = 0

    /**
     * Returns the path part of a key for logging, e.g. "m1#/a/b.jpg" gives "/a/b.jpg"; a key
     * without '#' gives an empty string.
     */
    private fun extractRemoteName(remoteName: String): String =
        remoteName.indexOf('#').let { idx ->
            if (idx < 0) "" else remoteName.substring(idx + 1)
        }

    @JvmStatic
    fun isReady(): Boolean = initStateHolder.isInitialized()

    @JvmStatic
    fun getCacheDir(): String? = cacheDir

    @JvmStatic
    fun initialize(context: Context) {
        // Returns at once when startInitializing reports false, so only a call it accepts starts a
        // worker thread.
        if (!initStateHolder.startInitializing()) return
        // The enumeration reads the index and walks the cache directory, so it runs off the
        // calling thread.
        Thread { initializeCache(context) }.start()
    }

    /**
     * Every field must be set here before enumerate runs, since the enumerator reads the lateinit
     * collections and counters of the enclosing object.
     */
    private fun initializeCache(context: Context) {
        Logger.info(TAG, "Initializing file cache...")

        // An empty base leaves cacheDir and thumbDir null; the index path still joins the empty
        // base with the file name.
        val base = StorageUtils.getDownloadDirectory(context) ?: ""
        baseCacheDir = base
        cacheDir = if (base.isNotEmpty()) joinPaths(base, "cache") else null
        thumbDir = if (base.isNotEmpty()) joinPaths(base, "thumb") else null
        updateLimit()
        fileCacheBytes = AtomicLong(0)
        fileThumbBytes = AtomicLong(0)
        lruList = ArrayList()
        remoteNameMap = HashMap()
        localNameMap = HashMap()

        // The callback ignores the success flag, so setStatus is called for a failed enumeration
        // as well as for a successful one.
        CacheEnumerator { _, msg ->
            Logger.info(TAG, msg)
            initStateHolder.setStatus()
        }.enumerate()
    }

    private fun checkReady() {
        if (!initStateHolder.isInitialized()) {
            throw IllegalStateException("Cache not ready")
        }
    }

    /**
     * As in the other public entry points, a call before initialization finishes makes checkReady
     * throw, which is caught, logged and turned into a neutral result, here false.
     */
    @JvmStatic
    fun isFileCached(mac: String, name: String): Boolean =
        try {
            checkReady()
            isCachedLocked(remoteKeyFor(mac, name))
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "isFileCached", ise)
            false
        }

    /**
     * Returns a new path under cacheDir; the caller writes the file there and then calls
     * completeNewFile with the same mac and name so the file gets registered.
     */
    @JvmStatic
    fun prepareNewFile(mac: String, name: String, size: Long): String? =
        try {
            checkReady()

            val remoteName = remoteKeyFor(mac, name)
            val localName = CacheEntry.newCachePath(remoteName)
            // fileOf must be read before removeEntry, since it looks the entry up in
            // remoteNameMap, which removeEntry clears.
            if (isCachedLocked(remoteName)) {
                val existing = fileOf(remoteName)
                removeEntry(remoteName)
                if (existing != null && existing.exists()) existing.deleteSelf()
            }

            // A shortfall is only logged: the path is returned anyway, so the cache can end up
            // above its limit until the next trim.
            if (!ensureFreeSpace(size)) {
                Logger.warning(TAG, "Cache adjustment failed: $size bytes")
            }

            Logger.info(TAG, "Cache file $localName prepared")
            localName
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "prepareNewFile", ise)
            null
        }

    /**
     * isCachedLocked also drops an entry whose file has vanished, so a non-null result points at a
     * file that existed at the time of the check.
     */
    @JvmStatic
    fun queryFile(mac: String, name: String): String? =
        try {
            checkReady()

            val remoteName = remoteKeyFor(mac, name)
            if (isCachedLocked(remoteName)) {
                localPathOf(remoteName)
            } else {
                null
            }
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "queryFile", ise)
            null
        }

    private fun fileOf(remoteName: String): NasDirectory? =
        remoteNameMap.get(remoteName)?.let {
            val path = localPathOf(remoteName)
            if (path.isNullOrEmpty()) null else NasDirectory(path)
        }

    /**
     * Re-keys the entry under the new path without moving the local file, so the cached content
     * stays usable after a remote rename.
     */
    @JvmStatic
    @Synchronized
    fun renameCacheEntry(mac: String, oldPath: String, newPath: String) {
        try {
            checkReady()

            val remoteName = remoteKeyFor(mac, oldPath)
            val entry = remoteNameMap.remove(remoteName)
            if (entry != null) {
                entry.remoteName = remoteKeyFor(mac, newPath)
                // Setting the time to now means a later verifyConsistency drops the entry only
                // when the server reports a different size or a newer timestamp.
                entry.modifiedTime = System.currentTimeMillis()
                remoteNameMap[entry.remoteName] = entry
                saveIndexIfNeeded()
            }
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "renameCacheEntry", ise)
        }
    }

    @JvmStatic
    fun touchFile(mac: String, name: String) {
        try {
            checkReady()
            touchEntry(remoteKeyFor(mac, name))
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "touchFile", ise)
        }
    }

    /**
     * Evicts from the least recently used end until cached plus thumbnail bytes fit; e.g. with a
     * 50,000,000 limit, 52,000,000 cached and entries of 1,500,000 and 1,000,000 at the head, both
     * go and the loop stops at 49,500,000.
     */
    @Synchronized
    private fun trimToLimit() {
        var total = fileCacheBytes.get() + fileThumbBytes.get()
        while (total > maxBytes && !lruList.isEmpty()) {
            indexDirty.set(true)
            // A null slot is removed from the list and skipped without changing the total.
            val entry = lruList.removeAt(0) ?: continue
            remoteNameMap.remove(entry.remoteName)
            localNameMap.remove(entry.localPath)
            val filter = NasDirectory(CacheEntry.cachePathOf(entry.localPath))
            // Only fileCacheBytes shrinks here, so when thumbnail bytes alone exceed the limit the
            // loop runs until the list is empty and the empty-list check ends it.
            total = fileCacheBytes.addAndGet(-entry.size) + fileThumbBytes.get()
            if (filter.exists()) filter.deleteSelf()
        }
        saveIndexIfNeeded()
    }

    /**
     * Starts a writer without setting the dirty flag, and does nothing before initialization has
     * finished.
     */
    @JvmStatic
    fun requestIndexWrite() {
        if (isReady()) startIndexWriter()
    }


    /**
     * A linear search over the list, so its cost grows with the number of entries.
     */
    @Synchronized
    private fun touchEntry(remoteName: String) {
        try {
            checkReady()
            if (!isCachedLocked(remoteName)) return

            var index = 0
            var entry: CacheEntry? = null
            while (index < lruList.size) {
                entry = lruList[index]
                if (remoteName == entry?.remoteName) break
                index++
            }

            // When no key matches, the loop ends with entry holding the last element, so only
            // index == size tells a miss.
            if (entry == null || index == lruList.size) return

            // Move the entry to the most recently used end of the list
            lruList.remove(entry)
            entry.lastAccess = System.currentTimeMillis()
            lruList.add(entry)
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "touchFile", ise)
        }
    }

    @Synchronized
    private fun removeEntry(remoteName: String) {
        // evictEntry removes the key again, which does no harm; taking it out here first makes a
        // second call for the same key return at once.
        val entry = remoteNameMap.remove(remoteName) ?: return
        evictEntry(entry, true)
    }

    /**
     * Because the dirty flag is set just before the check, every call asks for an index write;
     * while another write is running, the writer starts again once it has finished.
     */
    private fun saveIndexIfNeeded() {
        val indexFile = File(indexFilePath())
        indexDirty.set(true)
        if (indexFile.exists() && !indexDirty.get()) return
        startIndexWriter()
    }

    private fun startIndexWriter() {
        // Only one writer thread runs at a time. A request arriving during a write leaves the dirty
        // flag set, and the running writer starts a new one when it finishes.
        if (!indexWriting.compareAndSet(false, true)) return
        CacheIndexWriter(indexFilePath()).start()
    }

    // Without an entry, the least recently used one is evicted
    private fun evictEntry(entry: CacheEntry?, deleteFile: Boolean) {
        // With a null argument the head is taken; removeAt(0) throws on an empty list, so the
        // caller checks isNotEmpty first, and a null head is just dropped.
        val targetEntry = entry ?: lruList.removeAt(0) ?: return
        // A given entry may sit anywhere in the list, so it is found by key rather than by
        // position.
        if (entry != null) {
            lruList.firstOrNull { it?.remoteName == entry.remoteName }
                ?.let { lruList.remove(it) }
        }

        remoteNameMap.remove(targetEntry.remoteName)
        localNameMap.remove(targetEntry.localPath)
        fileCacheBytes.addAndGet(-targetEntry.size)
        // isCachedLocked passes false because the file is already gone; removals and trimming
        // delete it.
        if (deleteFile) {
            val file = NasDirectory(CacheEntry.cachePathOf(targetEntry.localPath))
            if (file.exists()) file.deleteSelf()
        }

        Logger.info(TAG, "Cache file ${targetEntry.localPath} evicted")
        saveIndexIfNeeded()
    }

    private fun localPathOf(remoteName: String): String? =
        remoteNameMap[remoteName]?.let { CacheEntry.cachePathOf(it.localPath) }

    /**
     * The index lives in the base directory beside cache and thumb, so emptying the cache
     * directory leaves it, and cleanCache deletes it separately.
     */
    private fun indexFilePath(): String =
        joinPaths(baseCacheDir, "READONLY.txt")

    /**
     * Drops the cached copy of one remote file and deletes it from disk; an unknown key does
     * nothing beyond requesting an index write.
     */
    @JvmStatic
    fun invalidateCache(mac: String, path: String) {
        try {
            checkReady()
            removeEntry(remoteKeyFor(mac, path))
            saveIndexIfNeeded()
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "invalidateCache", ise)
        }
    }

    /**
     * Returns null for a null entry or an empty name; otherwise the key for path joined with the
     * listed name.
     */
    private fun remoteKeyOfEntry(mac: String, path: String, entry: FTPFile?): String? {
        return entry?.name?.takeIf { it.isNotEmpty() }?.let { name ->
            remoteKeyFor(mac, joinPaths(path, name))
        }
    }

    /**
     * Takes a remote directory listing at path: each listed file that is cached is checked against
     * the server's size and timestamp.
     */
    @JvmStatic
    fun verifyConsistency(mac: String, path: String, entries: Array<FTPFile>?) {
        if (entries.isNullOrEmpty()) return
        try {
            checkReady()

            for (entry in entries) {
                val remoteName = remoteKeyOfEntry(mac, path, entry)
                val cacheEntry = if (remoteName.isNullOrEmpty()) null else remoteNameMap[remoteName]
                if (cacheEntry == null) continue

                verifyEntry(entry, cacheEntry, remoteName!!)
            }

            saveIndexIfNeeded()
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "verifyCacheConsistency", ise)
        }
    }

    private fun verifyEntry(entry: FTPFile, cacheEntry: CacheEntry, remoteName: String) {
        // Example: a cached size of 1000 and time of 500 against a server size of 1000 and time of
        // 600 removes the entry, since 500 < 600; an equal or older server time keeps it and
        // stores the server time.
        val modTime = entry.timestamp.timeInMillis
        if (cacheEntry.size != entry.size || cacheEntry.modifiedTime < modTime) {
            indexDirty.set(true)
            removeEntry(remoteName)
            return
        }
        cacheEntry.modifiedTime = modTime
    }

    /**
     * Runs under the monitor; a key whose file has vanished is evicted without deletion and
     * reported as not cached.
     */
    @Synchronized
    private fun isCachedLocked(remoteName: String): Boolean {
        // checkReady sits outside the try, so its exception reaches the caller, which catches it.
        checkReady()

        return try {
            val entry = remoteNameMap.get(remoteName)
            if (entry == null) {
                false
            } else {
                val file = File(CacheEntry.cachePathOf(entry.localPath))
                if (!file.exists()) {
                    TaggedLogger.error(TAG, "Cache file for # missing!", extractRemoteName(remoteName))
                    evictEntry(entry, false)
                    false
                } else {
                    true
                }
            }
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "isFileCached", ise)
            false
        }
    }

    private fun isOverLimit(): Boolean =
        fileCacheBytes.get() + fileThumbBytes.get() > maxBytes

    /**
     * The limit is read again from the preference first, so a changed setting takes effect at the
     * next call.
     */
    @JvmStatic
    fun trimIfOverflow() {
        updateLimit()

        if (isOverLimit()) {
            Logger.info(TAG, "Cache overflow, needs trimming")
            trimToLimit()
        }
    }

    /**
     * Returns early when cacheDir is null, which holds before initialization has set it and when
     * no download directory exists.
     */
    @JvmStatic
    @Synchronized
    fun cleanCache(cleanThumbs: Boolean) {
        val cacheRoot = cacheDir ?: ""
        val thumbRoot = thumbDir ?: ""
        if (cacheRoot.isEmpty()) {
            Logger.info(TAG, "Cannot clean cache, cache does not exist (${isReady()})")
            return
        }

        // Thumbnails go only when requested, so cleanCache(false) keeps them but still resets the
        // thumbnail byte counter to zero.
        val deleteThumb = cleanThumbs && thumbDir != null
        val cacheRootDir = File(cacheRoot)
        val indexFileDir = NasDirectory(indexFilePath())

        if (indexFileDir.exists()) {
            Logger.info(TAG, "Cleaning cache index...")
            indexFileDir.deleteSelf()
        }

        when {
            deleteThumb -> {
                val thumbRootDir = File(thumbRoot)
                if (thumbRootDir.exists()) {
                    Logger.info(TAG, "Cleaning thumbnail cache...")
                    deleteDirectory(thumbRootDir)
                }
            }
        }

        if (cacheRootDir.exists()) {
            Logger.info(TAG, "Cleaning cache...")
            deleteDirectory(cacheRootDir)
        }

        // Memory is cleared after the files, and the dirty flag is reset since the index file has
        // just been deleted.
        remoteNameMap.clear()
        localNameMap.clear()
        lruList.clear()
        fileCacheBytes.set(0L)
        fileThumbBytes.set(0L)
        indexDirty.set(false)
    }

    /**
     * Removes regular files at every depth but leaves the directories themselves, so the cache and
     * thumb roots stay in place.
     */
    private fun deleteDirectory(dir: File) {
        val files = dir.listFiles()
        if (files == null) return

        for (file in files) {
            if (file.isDirectory) {
                deleteDirectory(file)
            } else if (file.isFile) {
                NasDirectory.deleteFile(file)
            }
        }
    }

    /**
     * cachePath is expected to be the path prepareNewFile returned; the entry takes its size and
     * time from the file as it is now.
     */
    @JvmStatic
    fun completeNewFile(mac: String, name: String, cachePath: String) {
        try {
            checkReady()

            val remote = remoteKeyFor(mac, name)
            val file = File(cachePath)
            registerFile(remote, file)
            Logger.info(TAG, "Cache file $cachePath established")
        } catch (ise: IllegalStateException) {
            Logger.error(TAG, "completeNewFile", ise)
        }
    }

    @Synchronized
    private fun registerFile(remoteName: String, file: File) {
        // The constructor stores absolutePath after stripFirstSegment, the same transform
        // verifyFile applies, so startup can find this entry from the file on disk.
        val entry = CacheEntry(remoteName, file.length(), file.lastModified(), file.absolutePath)
        // New entries go to the tail as most recently used; prepareNewFile removes any older entry
        // for the key beforehand.
        lruList.add(entry)
        remoteNameMap[remoteName] = entry
        localNameMap[entry.localPath] = entry
        fileCacheBytes.addAndGet(file.length())
        saveIndexIfNeeded()
    }

    /**
     * Example: a limit of 50,000,000 with 48,000,000 used gives 2,000,000 free; asking for
     * 5,000,000 evicts from the head until at least that much is free or the list is empty, and
     * returns whether it succeeded.
     */
    @Synchronized
    private fun ensureFreeSpace(required: Long): Boolean {
        var free = maxBytes - (fileCacheBytes.get() + fileThumbBytes.get())

        while (free < required && lruList.isNotEmpty()) {
            evictEntry(null, true)
            free = maxBytes - (fileCacheBytes.get() + fileThumbBytes.get())
        }

        return free >= required
    }

    private fun updateLimit() {
        maxBytes = readLimitMb() * 1_000_000L
    }

    /**
     * A missing, empty or unparsable setting becomes the Int.MAX_VALUE marker, which is replaced
     * by 50 and written back; a stored "200" returns 200.
     */
    fun readLimitMb(): Int {
        val limitPref = PreferenceHelper.getNasFileCacheLimit()
        val limitMb = try {
            limitPref?.takeIf { it.isNotEmpty() }?.toInt() ?: Int.MAX_VALUE
        } catch (e: NumberFormatException) {
            Int.MAX_VALUE
        }

        return when {
            limitMb == Int.MAX_VALUE -> {
                Logger.info(TAG, "File cache limit set to 50 MB")
                PreferenceHelper.setNasFileCacheLimit("50")
                50
            }
            else -> {
                Logger.info(TAG, "File cache limit is $limitMb MB")
                limitMb
            }
        }
    }

    /**
     * For example, mac "m1" and path "/a.jpg" give "m1#/a.jpg"; every map key and the remote name
     * in every index line use this form.
     */
    private fun remoteKeyFor(mac: String, path: String): String = "$mac#$path"

    /**
     * Describes one cached file: its remote key, its local path as stored by the constructor, its
     * size, last access and remote modification time; verified is used only during startup
     * verification.
     */
    class CacheEntry {
        var remoteName: String = ""
        var lastAccess: Long = 0L
        var localPath: String = ""
        var size: Long = 0L
        var verified: Boolean = false
        var modifiedTime: Long = 0L

        /**
         * A line that fails to parse leaves remoteName empty, which readIndexFile treats as a line
         * to skip.
         */
        constructor(line: String) {
            if (!parseLine(line)) {
                remoteName = ""
                lastAccess = System.currentTimeMillis()
                localPath = ""
                modifiedTime = 0L
            }
            verified = false
        }

        constructor(remoteName: String, size: Long, modifiedTime: Long, localPath: String) {
            this.remoteName = remoteName
            this.lastAccess = System.currentTimeMillis()
            this.size = size
            this.modifiedTime = modifiedTime
            this.localPath = localPath.stripFirstSegment()
            verified = false
        }

        // Index line format: "lastAccess modifiedTime localPath remoteName"
        private fun parseLine(line: String): Boolean {
            return try {
                // size stays -1 unless the file check below finds a file; verifyFile later
                // overwrites it with the length of the matching file on disk.
                size = -1L
                verified = false
                var index = line.indexOf(' ')
                if (index < 0) return false

                lastAccess = line.substring(0, index).toLong()
                val start = index + 1
                index = line.indexOf(' ', start)
                if (index < 0) return false

                modifiedTime = line.substring(start, index).toLong()
                val start2 = index + 1
                index = line.indexOf(' ', start2)

                // Without a third space, indexOf returns -1, substring throws and the catch
                // rejects the line. The remote name is the rest of the line, so it may contain
                // spaces while the local path may not; e.g. "1700 1600 u.jpg m1#/x y.jpg" gives
                // localPath "u.jpg" and remoteName "m1#/x y.jpg".
                localPath = line.substring(start2, index)
                remoteName = line.substring(index + 1)

                val file = File(remoteName)
                if (file.exists()) {
                    size = file.length()
                }
                true
            } catch (e: Exception) {
                Logger.warning(TAG, "Failed to parse cache index line: $line")
                false
            }
        }

        /**
         * Produces the same four space-separated fields parseLine reads, so an index written by
         * CacheIndexWriter can be read back.
         */
        override fun toString(): String = "$lastAccess $modifiedTime $localPath $remoteName"

        companion object {
            fun cachePathOf(localPath: String): String =
                cacheDir + File.separator + localPath

            fun newCachePath(remoteName: String): String =
                cachePathOf(newTempName(remoteName))

            /**
             * A random UUID keeps names unique even for remote files of the same name; the
             * extension comes from getExtension applied to the remote key.
             */
            private fun newTempName(remoteName: String): String =
                "${UUID.randomUUID()}.${getExtension(remoteName)}"
        }
    }

    /**
     * Writes one line per entry, skipping null slots and entries with an empty remote name.
     */
    private class CacheIndexWriter(private val indexName: String) : Thread() {
        override fun run() {
            var writer: BufferedWriter? = null
            try {
                // Cleared before the snapshot, so any change after this point sets it again and
                // makes the finally block start another writer.
                indexDirty.set(false)
                writer = BufferedWriter(FileWriter(indexName))
                for (entry in getEntriesSnapshot()) {
                    if (entry != null && !entry.remoteName.isNullOrEmpty()) {
                        writer.write(entry.toString())
                        writer.newLine()
                    }
                }
            } catch (e: IOException) {
                Logger.warning(TAG, "Error while writing cache index: ${e.message}")
            } finally {
                runSafely { writer?.close() }
                // The writing flag is cleared even when the write failed, so a later request can
                // start a new writer; a request that arrived meanwhile starts one now.
                indexWriting.set(false)
                if (indexDirty.get()) startIndexWriter()
            }
        }

        companion object {
            /**
             * Copies the list while holding the FileCacheManager monitor, so the file is written
             * without holding the lock while other threads change the list.
             */
            private fun getEntriesSnapshot(): Array<CacheEntry?> =
                synchronized(FileCacheManager) { lruList.toTypedArray() }
        }
    }

    /**
     * Handles startup verification: it runs once from initializeCache and reports through the
     * callback with a success flag and a message.
     */
    private class CacheEnumerator(
        private val callback: BiConsumer<Boolean, String>
    ) {

        fun enumerate() {
            if (cacheDir == null) {
                reportResult(false, "FileCacheDir was null. Can't read NAS Cache.")
                return
            }
            if (thumbDir == null) {
                reportResult(false, "FileThumbDir was null. Can't read NAS Thumb Dir.")
                return
            }

            val cache = NasDirectory(cacheDir!!)
            val thumb = NasDirectory(thumbDir!!)
            // Missing directories are created before anything is read, so later writes into them
            // have a place.
            if (!cache.exists()) cache.makeDirectories()
            if (!thumb.exists()) thumb.makeDirectories()

            val logger = Logger
            logger.info(TAG, "Initializing & enumerating file cache...")

            // The order matters: the index fills the maps, verifyIndex matches files against them
            // and fills the byte counter, and only then can trimming use real sizes.
            val indexExists = readIndexFile()
            logger.info(TAG, "Cache index has ${lruList.size} entries")
            verifyIndex(indexExists)

            val cacheBytes = fileCacheBytes.get()
            logger.info(TAG, "Cache: $cacheBytes/${fileThumbBytes.get()} bytes")

            trimIfOverflow()
            saveIndexIfNeeded()
            reportResult(true, "NAS file cache ready")
        }

        /**
         * Returns false only when the index file cannot be opened; a read error part way still
         * returns true with the entries read so far, and duplicate keys keep the first line's
         * entry.
         */
        private fun readIndexFile(): Boolean {
            val reader = try {
                BufferedReader(FileReader(indexFilePath()))
            } catch (e: FileNotFoundException) {
                return false
            }

            try {
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    val entry = CacheEntry(line!!)
                    if (entry.remoteName.isNotEmpty()) {
                        if (remoteNameMap.get(entry.remoteName) != null) {
                            TaggedLogger.error(TAG, "Double entry: #", entry.remoteName)
                        } else {
                            lruList.add(entry)
                            remoteNameMap[entry.remoteName] = entry
                            localNameMap[entry.localPath] = entry
                        }
                    }
                }
            } catch (e: IOException) {
                Logger.warning(TAG, "Error while reading cache index: ${e.message}")
            } finally {
                runSafely { reader.close() }
            }

            return true
        }

        private fun verifyIndex(indexExists: Boolean) {
            // Without an index, no file on disk can be mapped back to a remote key, so everything,
            // thumbnails included, is deleted.
            if (!indexExists || cacheDir == null) {
                Logger.warning(TAG, "No cache index: cleaning cache")
                cleanCache(true)
                return
            }

            verifyDirectory(File(cacheDir!!))
            val corruptCount = removeCorruptEntries()
            Logger.info(TAG, "Cache verified, $corruptCount corrupt entries")
        }

        // Drops entries whose file was not found on disk and resets the flag on the others
        @Synchronized
        private fun removeCorruptEntries(): Int {
            var corruptCount = 0
            var i = 0
            // The index advances only when an entry is kept, since a removal shifts the next
            // element into slot i.
            while (i < lruList.size) {
                val entry = lruList[i]

                when {
                    entry == null -> {
                        lruList.removeAt(i)
                        corruptCount++
                    }
                    !entry.verified -> {
                        lruList.remove(entry)
                        remoteNameMap.remove(entry.remoteName)
                        localNameMap.remove(entry.localPath)
                        corruptCount++
                    }
                    else -> {
                        entry.verified = false
                        i++
                    }
                }
            }

            indexDirty.set(corruptCount > 0)
            return corruptCount
        }

        private fun verifyDirectory(dir: File) {
            val files = dir.listFiles()
            if (files.isNullOrEmpty()) return

            for (file in files) {
                if (file.isDirectory) verifyDirectory(file)
                else if (file.isFile) verifyFile(file)
            }
        }

        @Synchronized
        private fun verifyFile(file: File) {
            // Uses the same stripFirstSegment transform as registerFile, so a file's key matches
            // the localPath stored for it.
            val relativePath = file.absolutePath.stripFirstSegment()
            val existingEntry = localNameMap.get(relativePath)

            if (existingEntry != null) {
                // Sizes come from the disk rather than the index, so fileCacheBytes is correct
                // only after this walk.
                existingEntry.size = file.length()
                existingEntry.verified = true
                fileCacheBytes.addAndGet(existingEntry.size)
            } else {
                // A file with no index entry is not reachable through remoteNameMap, so it is
                // deleted and the index marked for rewrite.
                indexDirty.set(true)
                NasDirectory.deleteFile(file)
            }
        }

        private fun reportResult(success: Boolean, message: String) {
            callback.accept(success, message)
        }

        companion object {
            private const val TAG = "CacheEnumerator"
        }
    }
}
