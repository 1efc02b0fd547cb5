/*
 * Carries a single path string.
 */
package app.events

class FtpPathRequestEvent(val path: String)
