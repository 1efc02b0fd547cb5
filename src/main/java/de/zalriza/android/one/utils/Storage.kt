package de.zalriza.android.one.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

/**
 * The constructor is private, so instances only come from create, which first checks that external
 * storage is mounted.
 */
class Storage private constructor(private val baseDir: File) {

    /**
     * Creates a folder under the given [parentDir] if it doesn't exist yet.
     * If it does, nothing happens.
     */
    private fun createFolder(parentDir: File, folderName: String): File {
        val newFolder = File(parentDir.path, folderName)
        // The mkdirs result is ignored. An existing folder and a failed creation both return the
        // same File.
        newFolder.mkdirs()
        return newFolder
    }

    /**
     * Creates a path from a [baseDir] and all [subFolders].
     */
    private fun ensureSubFolders(subFolders: Array<String>): File {
        // Each name is nested inside the previous one. With an empty array this returns baseDir.
        var parentDir = File(baseDir.path)
        for (subFolderName in subFolders) {
            parentDir = createFolder(parentDir, subFolderName)
        }
        return parentDir
    }

    class StorageUnavailableException(detailMessage: String) : Exception(detailMessage)

    /**
     * Returns a file with an extension in a given path, which is defined by [subFolders].
     */
    fun getFile(subFolders: Array<String>, fileName: String, extension: String): File {
        val dir = ensureSubFolders(subFolders)
        /**
         * The extension is appended as is, so it must carry its dot, e.g. "log" + ".txt" gives
         * "log.txt".
         */
        return File(dir, fileName + extension)
    }

    fun getUri(context: Context, subFolders: Array<String>, fileName: String, extension: String): Uri {
        val file = getFile(subFolders, fileName, extension)
        // The package name is used as the authority. getUriForFile throws IllegalArgumentException
        // if no FileProvider with that authority covers the file.
        return FileProvider.getUriForFile(context, context.packageName, file)
    }

    companion object {
        @Throws(StorageUnavailableException::class)
        fun create(context: Context, mediaType: String?): Storage {
            // getExternalFilesDir can return null when storage is unavailable, so this check comes
            // first. The !! still throws if it returns null anyway.
            if (!isExternalStorageMounted()) {
                throw StorageUnavailableException("External storage is not writable")
            }
            val baseDir = context.getExternalFilesDir(mediaType)!!
            return Storage(baseDir)
        }

        /**
         * @return whether primary external storage is mounted with read/write permission
         */
        private fun isExternalStorageMounted(): Boolean {
            return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        }
    }
}
