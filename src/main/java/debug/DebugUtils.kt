package debug

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugUtils {

    /** Whether the app was built debuggable; false without a context. */
    @JvmStatic
    fun isDebuggable(context: Context?): Boolean =
        context != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
