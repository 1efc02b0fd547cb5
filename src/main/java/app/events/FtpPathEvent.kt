/*
 * Pairs a path with a file name; only filename is publicly readable.
 */
package app.events

class FtpPathEvent(private val path: String, val filename: String)
