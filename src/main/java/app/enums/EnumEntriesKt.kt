package app.enums

/**
 * Wraps the given enum entries in a read-only list.
 */
fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
    // The array is wrapped, not copied.
    return EnumEntriesList(entries)
}
