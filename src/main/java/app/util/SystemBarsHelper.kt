/*
 * Hides or shows the status and navigation bars of the activity that hosts a given view. Both
 * calls set a behavior that makes hidden bars reappear for a moment when the user swipes from an
 * edge.
 */
package app.util

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object SystemBarsHelper {

    fun hideSystemBars(localView: View) {
        // The view's context must itself be an Activity; any other context gives null here, and
        // the !! below then throws NullPointerException.
        val window = localView.context.let { it as? Activity }?.window
        WindowCompat.getInsetsController(window!!, localView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        }
    }

    fun showSystemBars(localView: View) {
        val window = localView.context.let { it as? Activity }?.window
        WindowCompat.getInsetsController(window!!, localView).let { controller ->
            controller.show(WindowInsetsCompat.Type.systemBars())
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        }
    }
}
