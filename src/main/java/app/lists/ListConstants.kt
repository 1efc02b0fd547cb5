package app.lists

/** Limits of the design system's lists. */
object ListConstants {
    /** A list shows all of its items unless told otherwise. */
    const val DEFAULT_LIMIT = Int.MAX_VALUE
}
