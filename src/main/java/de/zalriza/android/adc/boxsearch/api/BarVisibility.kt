/*
 * Holds the visibility of a top and a bottom bar and converts it to and from a Pair and to a
 * bitmask.
 */
package de.zalriza.android.adc.boxsearch.api

/**
 * A struct containing whether or not a bar is visible.
 */
class BarVisibility(private val top: Boolean = false, private val bottom: Boolean = false) {

    companion object {
        fun fromPair(pair: Pair<Boolean, Boolean>): BarVisibility =
            BarVisibility(pair.first, pair.second)
    }

    /**
     * Top is bit 0 and bottom is bit 1, so both visible gives 3 and only bottom gives 2.
     */
    fun toBitmask(): Int {
        val topBitMask = if (top) 0b0000_0001 else 0
        val bottomBitMask = if (bottom) 0b0000_0010 else 0

        return topBitMask + bottomBitMask
    }

    fun toPair(): Pair<Boolean, Boolean> {
        return top to bottom
    }

    override fun toString(): String {
        return "(top: $top, bottom: $bottom)"
    }
}
