/*
 * Throw helpers. The fail variants return Nothing, so the compiler treats code after them as
 * unreachable; the throw variants return Unit.
 */
package app.util2

fun throwIllegalArgument(message: String?) {
    throw IllegalArgumentException(message)
}

fun failWithIllegalArgument(message: String?): Nothing {
    throw IllegalArgumentException(message)
}

fun throwIllegalState(message: String?) {
    throw IllegalStateException(message)
}

fun failWithIllegalState(message: String?): Nothing {
    throw IllegalStateException(message)
}
