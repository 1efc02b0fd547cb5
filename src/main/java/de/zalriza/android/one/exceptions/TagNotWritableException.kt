package de.zalriza.android.one.exceptions

/**
 * The tag is write-protected.
 */
class TagNotWritableException(message: String) : Exception(message)
