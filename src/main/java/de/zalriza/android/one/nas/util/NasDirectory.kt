/*
 * File subclass whose mkdirs and delete wrappers log a warning instead of throwing when the
 * underlying call returns false.
 */
package de.zalriza.android.one.nas.util

import de.zalriza.android.fundamentals.logger.Logger
import java.io.File

class NasDirectory : File {
    constructor(pathname: String) : super(pathname)

    constructor(file: File) : super(file.path)

    fun makeDirectories() {
        // mkdirs also returns false when the directory already exists, so that case logs a warning
        // too.
        if (!mkdirs()) {
            Logger.instance.warn("FILE", "Cound not make directories $path")
        }
    }

    fun deleteSelf() {
        deleteFile(this)
    }

    companion object {
        fun deleteFile(file: File) {
            // File.delete returns false for a non-empty directory as well as for a missing file;
            // either case only logs.
            if (!file.delete()) {
                Logger.instance.warn("FILE", "Could not delete file " + file.path)
            }
        }
    }
}
