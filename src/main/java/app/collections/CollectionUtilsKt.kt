/*
 * Small collection helpers: a null-skipping add, maps from value to index, hash collections
 * presized for an expected count, and compaction of array lists.
 */
package app.collections

fun <T> MutableCollection<T>.addIfNotNull(value: T?) {
    if (value != null) add(value)
}

/**
 * Adds a third plus one, so 9 entries get capacity 13, which holds 9 entries under the default
 * 0.75 load factor without a resize.
 */
private fun capacityFor(size: Int) = if (size < 3) 3 else size + size / 3 + 1

fun <K> Iterable<K>.associateWithIndex(): Map<K, Int> = mapIndexed { index, value -> value to index }.toMap(linkedMapOf())

fun <K, V> newHashMapWithCapacity(size: Int) = HashMap<K, V>(capacityFor(size))

fun <E> newHashSetWithCapacity(size: Int) = HashSet<E>(capacityFor(size))

fun <E> newLinkedHashSetWithCapacity(size: Int) = LinkedHashSet<E>(capacityFor(size))

fun <T> ArrayList<T>.toCompactList(): List<T> {
    when (size) {
        0 -> return emptyList()
        1 -> return listOf(single())
        else -> {
            trimToSize()
            return this
        }
    }
}
