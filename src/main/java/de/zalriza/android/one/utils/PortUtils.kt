package de.zalriza.android.one.utils

import java.util.Random

/**
 * Port utilities. This singleton allows the random generation of ports.
 */
object PortUtils {
    private val random = Random()

    /**
     * Generates a random port in the range of 10000 and 19998, both included.
     *
     * @return The generated port number.
     */
    @JvmStatic
    fun randomPort(): Int {
        // nextInt(9999) returns 0..9998, so the port is always between 10000 and 19998.
        return random.nextInt(9999) + 10000
    }
}
