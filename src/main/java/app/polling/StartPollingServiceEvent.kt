/*
 * Immutable event value holding two flags, notifyOnly and force, compared by value.
 */
package app.polling

data class StartPollingServiceEvent(val notifyOnly: Boolean, val force: Boolean)
