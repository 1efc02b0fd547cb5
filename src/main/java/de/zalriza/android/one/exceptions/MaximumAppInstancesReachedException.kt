/*
 * Defines an exception that carries no message and no cause.
 */
package de.zalriza.android.one.exceptions

class MaximumAppInstancesReachedException : Exception() {
    private var urlSid: String? = null
}
