/*
 * Shows toasts from a text or a string resource, short or long; the other names forward to these.
 * show, showToast and showInfoToast are short; showLongToast and both showMessage forms are long.
 * Toast.makeText needs a thread with a Looper, normally the main thread.
 */
package de.zalriza.android.fundamentals.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows short and long toasts from any context.
 */
object Toasts {

    @JvmStatic
    fun show(context: Context, message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context, @StringRes messageId: Int) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context, message: CharSequence) = show(context, message)

    @JvmStatic
    fun showToast(context: Context, @StringRes messageId: Int) = show(context, messageId)

    @JvmStatic
    fun showInfoToast(context: Context, @StringRes messageId: Int) = show(context, messageId)

    @JvmStatic
    fun showLongToast(context: Context, @StringRes messageId: Int) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showMessage(context: Context, message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Same long duration as the text form of showMessage.
     */
    @JvmStatic
    fun showMessage(context: Context, @StringRes messageId: Int) = showLongToast(context, messageId)
}
