/*
 * A feature counts as available only if every condition lambda returns true; checking stops at the
 * first false, and an empty array counts as available.
 */
package featureflags

interface Availability {
    val conditions: Array<() -> Boolean>

    val isAvailable: Boolean
        get() {
            for (condition in conditions) {
                if (!condition()) {
                    return false
                }
            }
            return true
        }

    val isNotAvailable: Boolean
        get() = !isAvailable
}
