/*
 * Serves files from the FileCacheManager cache directory to other apps as read-only content URIs
 * under the authority "<package name>.cache.provider". The companion builds such a URI by
 * appending a file's absolute path to the authority. onCreate only sets up preferences, the
 * application and FileCacheManager. The cache path and UriMatcher are filled in lazily by
 * initialize(), which openFile calls on every request, while getType reads them without calling
 * it. Both resolve a matched URI through cacheFileFor, which keeps results inside the cache
 * directory; insert, update, delete and query do nothing and report 0 or null.
 */
package de.zalriza.android.one.nas.task

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.nas.util.FileCacheManager
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class FileCacheProvider : ContentProvider() {

    companion object {
        private val TAG: String = FileCacheProvider::class.java.simpleName

        private fun buildAuthority(context: Context): String {
            return "${context.packageName}.cache.provider"
        }

        fun uriForFile(file: File, context: Context): Uri {
            return uriForPath(file.absolutePath, context)
        }

        fun uriForPath(cachePath: String, context: Context): Uri {
            val authority = buildAuthority(context)
            return Uri.parse("content://$authority$cachePath")
        }
    }

    /**
     * Both fields are written inside the synchronized initialize() but read without the lock in
     * openFile and resolveFile; a non-null uriMatcher marks setup as done, and cacheDir is always
     * assigned before it.
     */
    @Volatile
    private var uriMatcher: UriMatcher? = null
    @Volatile
    private var cacheDir: String? = null

    @Synchronized
    private fun initialize(): Boolean {
        // Readiness is checked on every call, even after setup, so openFile fails whenever
        // FileCacheManager stops being ready; a failed setup leaves uriMatcher null and is retried
        // on the next call.
        if (!FileCacheManager.isReady()) {
            return false
        }
        if (uriMatcher != null) {
            return true
        }

        val context = context!!.applicationContext
        cacheDir = FileCacheManager.getCacheDir()
        if (cacheDir == null) {
            Logger.instance.warn(TAG, "Provider not ready, no cache directory")
            return false
        }

        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        // The "*" wildcard matches a single path segment, so only files directly in the cache
        // directory match, not those in subdirectories.
        matcher.addURI(
            buildAuthority(context),
            cacheDir + File.separator + "*",
            1
        )
        uriMatcher = matcher

        Logger.instance.info(TAG, "Provider ready")
        return true
    }

    override fun onCreate(): Boolean {
        if (context != null) {
            val context = context!!.applicationContext
            PreferenceHelper.initialize(context)
            OneApplication.initialize(context, true)
            FileCacheManager.initialize(context)
            Logger.instance.warn(TAG, "Provider created")
            return true
        }
        Logger.instance.warn(TAG, "Provider not ready, no context")
        return false
    }

    private fun cacheFileFor(uri: Uri): File? {
        val dir = cacheDir ?: return null
        val name = uri.lastPathSegment ?: return null
        return try {
            val base = File(dir).canonicalFile
            val file = File(dir + File.separator + name).canonicalFile
            // Comparing canonical paths rejects names such as ".." or symlinks that resolve
            // outside the directory, and the trailing separator also rejects the directory itself.
            if (file.path.startsWith(base.path + File.separator)) file else null
        } catch (e: IOException) {
            null
        }
    }

    private fun resolveFile(uri: Uri): File? {
        if (cacheDir != null && uriMatcher?.match(uri) == 1) {
            val file = cacheFileFor(uri)
            if (file != null && file.exists()) {
                return file
            }
        }
        return null
    }

    /**
     * The mode argument is ignored; a found file is always opened read-only.
     */
    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        if (!initialize()) {
            Logger.instance.info(TAG, "Attempt to open a file while cache not ready")
            throw FileNotFoundException("File cache not ready")
        }

        val match = uriMatcher!!.match(uri)
        Logger.instance.info(TAG, "Request to open $uri ($match)")

        // A matched URI whose file is missing or rejected yields "File not found"; anything else,
        // including a match of -1, yields "Unknown URI".
        val error = if (cacheDir != null && match == 1) {

            val file = cacheFileFor(uri)
            if (file != null && file.exists()) {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            }
            "File not found: $uri"

        } else {
            "Unknown URI: $uri"
        }

        Logger.instance.warn(TAG, error)
        throw FileNotFoundException(error)
    }

    override fun getType(uri: Uri): String {
        val file = resolveFile(uri) ?: return "*/*"
        // The extension starts after the last dot, so "a.tar.gz" looks up "gz". Unknown or
        // absent extensions fall back to octet-stream.
        val index = file.name.lastIndexOf('.')

        if (index >= 0) {
            val extension = file.name.substring(index + 1)
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

            if (mime != null) {
                return mime
            }
        }

        return "application/octet-stream"
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
