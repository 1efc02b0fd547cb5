/*
 * Wraps a file in a 65536-byte buffered stream so callers write byte ranges, flush and close
 * through one Closeable; constructing it opens the file and truncates any existing content.
 */
package de.zalriza.android.one.nas.util

import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.FileOutputStream

class BufferedFileWriter(filepath: String) : Closeable {
    private val fileStream: FileOutputStream?
    private val bufferedStream: BufferedOutputStream?

    init {
        this.fileStream = FileOutputStream(filepath)
        this.bufferedStream = BufferedOutputStream(fileStream, 65536)
    }

    override fun close() {
        // the buffer is flushed into the file stream before that one is closed
        bufferedStream?.close()
        fileStream?.close()
    }

    fun flush() {
        bufferedStream?.flush()
    }

    fun write(buffer: ByteArray, offset: Int, length: Int) {
        // Bytes reach the file only when the buffer fills, or on flush or close.
        bufferedStream!!.write(buffer, offset, length)
    }

    companion object
}
