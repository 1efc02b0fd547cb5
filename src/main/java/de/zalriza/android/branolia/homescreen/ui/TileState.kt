package de.zalriza.android.branolia.homescreen.ui

/**
 * All possible visual states of a tile.
 */
enum class TileState {
    /**
     * Constants are declared in this order, so reordering them changes their ordinal values and
     * how they compare.
     */
    IDLE,

    PRESSED,

    FOCUS,

    DISABLED,

    PROGRESS,
}
