package de.zalriza.android.one.nas.util

/**
 * Runs [block] and drops what it throws (closing streams and the like).
 */
inline fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (ignored: Exception) {
    }
}
