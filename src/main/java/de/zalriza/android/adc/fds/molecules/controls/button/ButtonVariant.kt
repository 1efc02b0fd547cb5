/*
 * Names the three style variants that FdsButton uses to pick its colors, content padding and
 * pressed look.
 */
package de.zalriza.android.adc.fds.molecules.controls.button

enum class ButtonVariant {
    PRIMARY,
    SECONDARY,
    TERTIARY,
}
