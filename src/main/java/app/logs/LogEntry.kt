/*
 * Turns one log event into a text line. The line holds a timestamp, the level prefix, the tag and
 * the message, then each throwable in the cause chain with its stack frames, and a closing
 * newline. format() passes the stored fields to buildText, which hands the throwable to
 * appendChain; appendChain follows cause links until it reaches null.
 */
package app.logs

import de.zalriza.android.fundamentals.utils.DateFormatCache

class LogEntry(
    private val logType: LogType,
    private val tag: String?,
    private val message: String?,
    private val exception: Throwable?) {
    
    /**
     * The timestamp is read from the clock when format() runs, not when the entry is created.
     */
    private val dateFormat = DateFormatCache.getInstance().getFormat("MM-dd HH:mm:ss.SSS: ")
    
    private fun buildText(type: LogType,
                          tag: String?,
                          message: String?,
                          exception: Throwable?): String {
        val logText = StringBuilder()
        logText.append(dateFormat.format(System.currentTimeMillis()))
        logText.append(type.typeString)
        // A null tag or message is written as the text null by StringBuilder.
        logText.append(tag)
        logText.append(": ")
        logText.append(message)
        Formatter2.appendChain(logText, exception)
        logText.append("\n")
        
        return logText.toString()
    }
    
    fun format(): String {
        return buildText(logType, tag, message, exception)
    }
    
    companion object Formatter2 {
        
        fun appendChain(dest: StringBuilder, chainStart: Throwable?) {
            
            var currentException: Throwable? = chainStart
            while (currentException != null) {
                dest.append("\n")
                // Only the first throwable has no prefix. For an IOException caused by a
                // NullPointerException, the output is the IOException with its frames, then a
                // caused by line with the NullPointerException's frames.
                if (currentException != chainStart)
                    dest.append("caused by: ")
                dest.append(currentException.javaClass.name).append(": ").append(currentException.message)
                
                
                stackTraceOf(currentException!!).forEach {
                    dest.append("\n").append("\t at ").append(it)
                }
                
                currentException = currentException!!.cause
            }
        }
        
        // Falls back to an empty trace if the stack trace cannot be read
        private
        fun stackTraceOf(exception: Throwable): Array<StackTraceElement> {
            return try {
                exception.stackTrace ?: arrayOf()
            }
            catch (e: NullPointerException) {
                arrayOf()
            }
        }
    }
}
