package de.zalriza.android.one.exceptions

/**
 * The tag offers neither NDEF nor NDEF formatting.
 */
class TagTechNotSupportedException(message: String) : Exception(message)
