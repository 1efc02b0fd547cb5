package codec

import java.nio.ByteBuffer

/**
 * Packs encrypted data with what decrypting it needs: a format version, the IV (if any) and the
 * data, as bytes: version, IV length (0 without IV), IV, data.
 */
class ContainerCodec internal constructor() {

    class Container(val version: Byte) {
        var iv: ByteArray? = null
        var data: ByteArray = ByteArray(0)

        fun toByteArray(): ByteArray {
            val iv = iv ?: ByteArray(0)
            return ByteBuffer.allocate(2 + iv.size + data.size)
                .put(version).put(iv.size.toByte()).put(iv).put(data).array()
        }
    }

    fun newContainer(version: Byte): Container = Container(version)

    /**
     * Reads a container from [bytes], starting at [offset].
     *
     * @throws IllegalArgumentException when the bytes are too short for what they announce
     */
    fun decode(offset: Int, bytes: ByteArray): Container {
        require(bytes.size >= offset + 2) { "Container too short" }
        val ivLength = bytes[offset + 1].toInt() and 0xff
        require(bytes.size >= offset + 2 + ivLength) { "Container too short for its IV" }
        return Container(bytes[offset]).apply {
            iv = if (ivLength == 0) null else bytes.copyOfRange(offset + 2, offset + 2 + ivLength)
            data = bytes.copyOfRange(offset + 2 + ivLength, bytes.size)
        }
    }
}
