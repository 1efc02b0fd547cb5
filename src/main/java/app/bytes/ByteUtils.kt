package app.bytes

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Helper class which provides some helper methods for byte manipulations.
 */
object ByteUtils {
    /**
     * Concats multiple byte arrays together into a single byte array.
     *
     * @param arrays Byte array which should be concat to a single byte array.
     * @return Byte array which combines all byte arrays.
     */
    @JvmStatic
    fun concat(vararg arrays: ByteArray): ByteArray {
        // The size is summed first so the result is allocated once. Passing no arrays gives an
        // empty result.
        val totalLength = arrays.sumOf { it.size }
        val result = ByteArray(totalLength)
        var index = 0

        // Arrays are copied in argument order, so [1, 2] and [3] give [1, 2, 3].
        arrays.forEach { array ->
            array.indices.forEach { i ->
                result[index++] = array[i]
            }
        }

        return result
    }

    /**
     * Converts a single long number to an eight byte array representation in the specified byte order.
     *
     * @param value The numeric value to use for the conversion.
     * @param order The byte order to use which defines whether the long is should be parsed in an big-Endian or little-Endian fashion.
     * @return The long value as an eight-byte array with the defined byte order.
     */
    @JvmStatic
    fun longToBytes(value: Long, order: ByteOrder): ByteArray {
        val numBytes = 8

        val buffer = ByteBuffer.allocate(numBytes)
        // The order must be set before putLong. 1L gives 00 … 01 big-endian and 01 … 00
        // little-endian.
        buffer.order(order)
        buffer.putLong(value)
        (buffer as Buffer).flip()

        // array() returns the whole eight-byte backing array whatever the position.
        return buffer.array()
    }

}
