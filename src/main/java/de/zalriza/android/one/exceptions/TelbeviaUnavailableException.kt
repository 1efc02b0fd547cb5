package de.zalriza.android.one.exceptions

/**
 * thrown when no telbevia connection was established
 */
class TelbeviaUnavailableException : Exception()
