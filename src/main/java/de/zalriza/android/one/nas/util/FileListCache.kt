/*
 * Holds one directory listing as an array of FTPFile entries with its path and timestamps, and can
 * write itself to and read itself back from a Kryo stream. The path-and-files constructor sorts
 * the entries once, directories first and then by lower-cased name, and records the creation time.
 * Reading and writing handle the fields in one fixed order, which both methods must keep
 * identical.
 */
package de.zalriza.android.one.nas.util

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.KryoSerializable
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import java.util.Comparator
import java.util.Locale
import org.apache.commons.net.ftp.FTPFile

class FileListCache : KryoSerializable {

    companion object {
        init {
            val kryo = Kryo()
            kryo.register(FileListCache::class.java)
            kryo.register(Array<FTPFile>::class.java)
            kryo.register(FTPFile::class.java, FtpFileSerializer())
        }
    }

    private var path = ""
    var files = arrayOf<FTPFile>()
        private set

    private var lastAccessed = -1L
    private var lastModified = -1L
    var createdAt = 0L
        private set

    /**
     * Kryo creates the instance through this constructor and then fills it in read.
     */
    @Suppress("unused")
    constructor()

    constructor(path: String, files: Array<FTPFile>?) {
        this.path = path
        // A null listing becomes an empty array, so files is never null after this constructor.
        this.files = files?.let { sortFiles(it) } ?: arrayOf()
        lastAccessed = -1L
        lastModified = -1L
        createdAt = System.currentTimeMillis()
    }

    private fun sortFiles(files: Array<FTPFile>) = files.sortedWith(FileNameComparator()).toTypedArray()

    // Implementation of KryoSerializable
    override fun read(kryo: Kryo, input: Input) {
        // Must mirror write field for field: path, lastModified, lastAccessed, createdAt, then the
        // files array.
        path = input.readString()
        lastModified = input.readLong()
        lastAccessed = input.readLong()
        createdAt = input.readLong()
        files = kryo.readObject(input, Array<FTPFile>::class.java)
    }

    override fun write(kryo: Kryo, output: Output) {
        output.writeString(path)
        output.writeLong(lastModified)
        output.writeLong(lastAccessed)
        output.writeLong(createdAt)
        kryo.writeObject(output, files)
    }

    class FileNameComparator : Comparator<FTPFile> {
        private fun lowerCaseName(file: FTPFile?): String {
            if (file == null) {
                return ""
            }
            if (file.name != null) {
                return file.name.lowercase(Locale.getDefault())
            }
            return ""
        }

        private fun getTypeOrder(file: FTPFile?): Int {
            // Type 1 is FTPFile.DIRECTORY_TYPE; a null entry yields 3 and therefore never counts
            // as a directory.
            return file?.type ?: 3 // Null entries never count as directories
        }

        override fun compare(file1: FTPFile?, file2: FTPFile?): Int {
            val id1: String = lowerCaseName(file1)
            val id2: String = lowerCaseName(file2)

            // Directories sort before all other entries
            var idOrder1 = 0x10000
            if (1 == getTypeOrder(file1)) {
                idOrder1 = 0
            }
            var idOrder2 = 0x10000
            if (1 == getTypeOrder(file2)) {
                idOrder2 = 0
            }

            val cmpLen: Int
            val len1 = id1.length
            val len2 = id2.length
            cmpLen = if (len1 < len2) len1 else len2
            // When either name is empty the loop does not run and the length difference decides,
            // so an empty-named entry sorts first whatever its type.
            for (x in 0..<cmpLen) {
                val c1: Int = id1[x].code or idOrder1
                val c2: Int = id2[x].code or idOrder2
                if (c1 != c2) {
                    return c1 - c2
                }
            }
            return len1 - len2
        }
    }
}
