/*
 * Detects a cancellation exception by its class name anywhere in the class hierarchy, and rethrows
 * any throwable without wrapping it.
 */
package app.collections

fun Throwable.isProcessCanceled(): Boolean {
    var cz: Class<*>? = javaClass
    while (cz != null) {
        // Comparing names instead of using an instanceof check means the class never has to be
        // loaded.
        if (cz.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") return true
        cz = cz.superclass
    }
    return false
}

/**
 * The RuntimeException return type is never produced; it lets a caller write throw
 * throwUnchecked(e) to end a branch.
 */
fun throwUnchecked(e: Throwable): RuntimeException {
    throw e
}
