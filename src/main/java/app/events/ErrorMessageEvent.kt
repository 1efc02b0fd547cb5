/*
 * Carries a ready-made message string rather than a resource id.
 */
package app.events

class ErrorMessageEvent(val message: String)
