package de.zalriza.android.adc.fds_deprecated.fds_molecules

/**
 * FdsTextSwitch only tests for Left. Default and Right render identically.
 */
enum class TextSwitchAlignment {
    /**
     * Switch to the left, main and secondary text to the right.
     */
    Default,

    /**
     * Main and secondary text right aligned (on the right side of the switch)
     */
    Right,

    /**
     * Sub text aligned left below main text, switch to the right of the main text.
     */
    Left,
}
