/*
 * Names the two horizontal sides, left and right.
 */
package de.zalriza.android.adc.molecules

enum class Side {
    LEFT,
    RIGHT,
}
