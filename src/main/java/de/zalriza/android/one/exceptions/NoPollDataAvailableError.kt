package de.zalriza.android.one.exceptions

/**
 * Error that occurs when there was no poll data to read.
 */
class NoPollDataAvailableError : Exception()
