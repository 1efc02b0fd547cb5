/*
 * Carries a single progress value as a Long.
 */
package app.events

class ProgressEvent(val progress: Long)
