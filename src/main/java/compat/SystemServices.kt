package compat

import android.content.Context
import androidx.core.content.ContextCompat

object SystemServices {

    /**
     * The system service of the given class, or null where the device has none.
     */
    fun <T : Any> getService(context: Context, serviceClass: Class<T>): T? =
        ContextCompat.getSystemService(context, serviceClass)
}
