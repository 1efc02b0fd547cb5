package numbers

/**
 * The number in base 36 ("-" and 0-9a-z): short, for log lines.
 */
fun Int.toCompactString(): String = toString(36)
