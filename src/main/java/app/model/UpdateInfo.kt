package app.model

/**
 * Result of comparing stored items with the ones the box reported: the stored items that are gone.
 */
interface UpdateInfo<out T> {
    val deletedItems: List<T>
}
