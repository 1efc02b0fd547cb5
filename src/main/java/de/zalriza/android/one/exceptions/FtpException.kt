/*
 * Declares an open exception that carries only a message and can be subclassed.
 */
package de.zalriza.android.one.exceptions

/**
 * The cause stays null, because only the message is passed up.
 */
open class FtpException(msg: String) : Exception(msg)
