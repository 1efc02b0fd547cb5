package extensions

/** The element before the last one (a module's previous state in its state history), or null. */
fun <T> List<T>.secondToLastOrNull(): T? = if (size >= 2) this[size - 2] else null
