/*
 * Logging contract with three levels, where the exception argument defaults to null.
 */
package app.logging

interface Logger {
    fun debug(tag: String?, message: String?, exception: Throwable? = null)
    fun warn(tag: String?, message: String?, exception: Throwable? = null)
    fun error(tag: String?, message: String?, exception: Throwable? = null)
}
