package ui.sheet

/**
 * Definition of the available sheet sizes for the bottom sheet variants
 */
enum class SheetSize {
    /**
     * The sheet opens fully expanded and the content area fills all of the available sheet space
     */
    FULL,

    /**
     * The sheet may rest in its partially expanded state; the content area is sized by its content
     */
    HALF,

    /**
     * The sheet opens fully expanded; the content area is sized by its content
     */
    FIT_CONTENT
}
