/*
 * Exposes the integer priority that PriorityComparator uses to order queued requests.
 */
package app.executors

interface Prioritized {
    fun getPriority(): Int
}
