package systemui

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Shows and hides the system bars of an activity (full screen viewing), telling the listener each
 * time. level and flags name how far the bars go (3: status and navigation bars, 2: they come back
 * on a swipe).
 */
class SystemUiHelper(
    activity: Activity,
    private val level: Int,
    private val flags: Int,
    private val listener: Listener?
) {

    fun interface Listener {
        fun onVisibilityChange(visible: Boolean)
    }

    private val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
        if (flags and 2 != 0) {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
    private var showing = true

    private val bars: Int
        get() = if (level >= 3) WindowInsetsCompat.Type.systemBars() else WindowInsetsCompat.Type.statusBars()

    fun isShowing(): Boolean = showing

    fun show() {
        controller.show(bars)
        showing = true
        listener?.onVisibilityChange(true)
    }

    fun hide() {
        controller.hide(bars)
        showing = false
        listener?.onVisibilityChange(false)
    }

    fun toggle() = if (showing) hide() else show()
}
