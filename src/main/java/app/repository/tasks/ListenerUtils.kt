/*
 * Decides which listeners are held weakly (Fragments and Activities) and resolves a listener,
 * preferring a live weak target and falling back to the strong reference.
 */
package app.repository.tasks

import android.app.Activity
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

object ListenerUtils {
    @JvmStatic
    fun isUiListener(listener: Any): Boolean {
        return listener is Fragment || listener is Activity
    }

    fun <T> resolveReference(weakReference: WeakReference<T>?, hardReference: T?): T? {
        return if (weakReference != null && weakReference.get() != null) {
            weakReference.get()
        } else hardReference
    }
}
