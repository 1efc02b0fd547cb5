package app.ui.selection

/**
 * Possible States that can be visualized.
 */
enum class SelectionState {
    IDLE,
    SELECTED,
    /**
     * DISABLED wins over selection, so a disabled tile is never shown as SELECTED.
     */
    DISABLED
}
