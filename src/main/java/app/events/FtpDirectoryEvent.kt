/*
 * Carries a single directory path string.
 */
package app.events

class FtpDirectoryEvent(val path: String)
