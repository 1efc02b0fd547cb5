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
    fun showLongToast(context: Context, @StringRes messageId: Int) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show()
    }
}
