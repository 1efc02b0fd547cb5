/*
 * Forwards log calls to android.util.Log at the matching level, but only after
 * setUseAndroidLog(true); until then every call is silently dropped. All methods read the one
 * shared useAndroidLog flag on each call, so a change applies from the next call onward.
 */
package app.logs

import android.util.Log

object AndroidLogger {
    
    /**
     * Starts false, so nothing reaches Log until a caller turns it on.
     */
    private var useAndroidLog = false
    
    @JvmStatic
    fun setUseAndroidLog(use: Boolean) {
        useAndroidLog = use
    }
    
    @JvmStatic fun verbose(tag: String?, message: String) { if (useAndroidLog) Log.v(tag, message) }
    @JvmStatic fun debug(tag: String?, message: String) { if (useAndroidLog) Log.d(tag, message) }
    @JvmStatic fun info(tag: String?, message: String) { if (useAndroidLog) Log.i(tag, message) }
    @JvmStatic fun warn(tag: String?, message: String) { if (useAndroidLog) Log.w(tag, message) }
    @JvmStatic fun error(tag: String?, message: String) { if (useAndroidLog) Log.e(tag, message) }
    @JvmStatic fun wtf(tag: String?, message: String?) { if (useAndroidLog) Log.wtf(tag, message) }
    
    @JvmStatic fun verbose(tag: String?, message: String?, tr: Throwable?) { if (useAndroidLog) Log.v(tag, message, tr) }
    @JvmStatic fun debug(tag: String?, message: String?, tr: Throwable?) { if (useAndroidLog) Log.d(tag, message, tr) }
    @JvmStatic fun info(tag: String?, message: String?, tr: Throwable?) { if (useAndroidLog) Log.i(tag, message, tr) }
    @JvmStatic fun warn(tag: String?, message: String?, tr: Throwable?) { if (useAndroidLog) Log.w(tag, message, tr) }
    @JvmStatic fun error(tag: String?, message: String?, tr: Throwable?) { if (useAndroidLog) Log.e(tag, message, tr) }
    @JvmStatic fun wtf(tag: String?, message: String?, tr: Throwable?) { if (useAndroidLog) Log.wtf(tag, message, tr) }
    
    @JvmStatic
    fun error(tag: String?, tr: Throwable?) { 
        // An empty message is passed, so only the throwable carries content.
        if (useAndroidLog) Log.e(tag, "", tr)
    }
    
    @JvmStatic
    fun error(tr: Throwable?) { 
        // Delegates to the three-argument error overload with empty tag and message, so the same
        // flag check applies.
        error("", "", tr)
    }
}
