/*
 * Writes an FTPFile field by field with Kryo and reads the fields back into a new FTPFile in the
 * same order. The stream carries no field names, so write and read must keep the same order and
 * types.
 */
package de.zalriza.android.one.nas.util

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.Serializer
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import org.apache.commons.net.ftp.FTPFile
import java.util.Calendar

/**
 * Kryo form of a listing entry: its raw line, name, type, size, links, owner, group and time.
 */
class FtpFileSerializer : Serializer<FTPFile>() {

    override fun write(kryo: Kryo, output: Output, file: FTPFile) {
        output.writeString(file.rawListing)
        output.writeString(file.name)
        output.writeInt(file.type)
        output.writeLong(file.size)
        output.writeInt(file.hardLinkCount)
        output.writeString(file.user)
        output.writeString(file.group)
        // -1 stands for a missing timestamp.
        output.writeLong(file.timestamp?.timeInMillis ?: -1L)
    }

    override fun read(kryo: Kryo, input: Input, type: Class<FTPFile>): FTPFile {
        val file = FTPFile()
        file.rawListing = input.readString()
        file.name = input.readString()
        file.type = input.readInt()
        file.size = input.readLong()
        file.hardLinkCount = input.readInt()
        file.user = input.readString()
        file.group = input.readString()
        val time = input.readLong()
        // Any negative value leaves the timestamp unset. A value of 0 becomes the epoch as a
        // Calendar in the default time zone.
        if (time >= 0) {
            file.timestamp = Calendar.getInstance().apply { timeInMillis = time }
        }
        return file
    }
}
