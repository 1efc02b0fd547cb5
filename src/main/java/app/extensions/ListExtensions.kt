/*
 * Returns null instead of -1 when nothing matches, and null for lists with fewer than two items.
 */
package app.extensions

fun <T> List<T>.indexOfFirstOrNull(block: (T) -> Boolean): Int? =
    indexOfFirst(block).let { if (it == -1) null else it }

fun <T> List<T>.secondToLastOrNull(): T? {
    return if (size >= 2) get(size-2) else null
}
