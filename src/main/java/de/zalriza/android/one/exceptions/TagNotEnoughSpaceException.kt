package de.zalriza.android.one.exceptions

/**
 * The message is larger than the tag can hold.
 */
class TagNotEnoughSpaceException(message: String) : Exception(message)
