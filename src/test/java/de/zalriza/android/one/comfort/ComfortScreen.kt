package de.zalriza.android.one.comfort

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.R
import de.zalriza.android.one.comfort.fragments.ComfortFragment
import host.StandInBox
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import run.AppDriver

/**
 * Test support: the comfort tab reached from the app's start (the box stand-in saved as the current
 * box, the phone on its Wi-Fi, the launcher, the main screen's comfort tab), its rows' texts as the
 * phone's screen shows them (the list scrolled) and a user's taps.
 */
class ComfortScreen(box: BoxStandInProcess) {
    val driver = AppDriver(null)
    val activity: AppCompatActivity

    init {
        driver.onHomeWifi()
        StandInBox.storeAsCurrentBox(ApplicationProvider.getApplicationContext(), box)
        driver.launch()
        driver.step("tab=comfort")
        activity = driver.activity as AppCompatActivity
    }

    /** The comfort tab's fragment (a new one each time the user comes back to the tab). */
    val fragment: ComfortFragment
        get() = activity.supportFragmentManager.fragments.filterIsInstance<ComfortFragment>().single()

    private val list: RecyclerView get() = fragment.requireView().findViewById(R.id.comfort_recyclerview)

    /** A frame of the phone's screen: its layout runs. */
    private fun frame() = ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)

    /**
     * The rows the user sees on the phone's screen, scrolling the list from its top to its end half
     * a screen at a time, each as the texts it shows; with [stopAt], the scroll stops at the first
     * row that shows that text.
     */
    fun rows(stopAt: String? = null): List<List<String>> {
        frame()
        list.scrollToPosition(0)
        frame()
        val seen = LinkedHashSet<List<String>>()
        while (true) {
            val shown = (0 until list.childCount).map { texts(list.getChildAt(it)) }
            seen += shown
            if (stopAt != null && shown.any { it.contains(stopAt) } || !list.canScrollVertically(1)) return seen.toList()
            list.scrollBy(0, list.height / 2)
            frame()
        }
    }

    /**
     * The row that shows [text], scrolled into the screen, once the list has settled as the user
     * sees it: no row fading out and each row bound to the item that the last box answer made.
     */
    fun row(text: String): View {
        rows(stopAt = text)
        while (list.isAnimating || list.hasPendingAdapterUpdates()) frame()
        frame()
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    fun waitForRow(text: String) = StandInBox.waitFor { rows().any { it.contains(text) } }

    /** A user's tap on the row's switch: the touch the switch's view model waits for, then the click. */
    fun tapSwitch(rowText: String) {
        val switch = find(row(rowText)) { it is SwitchCompat }!!
        val now = SystemClock.uptimeMillis()
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        switch.performClick()
        ShadowLooper.idleMainLooper()
    }

    fun switchOf(rowText: String): SwitchCompat = find(row(rowText)) { it is SwitchCompat } as SwitchCompat

    fun find(view: View, predicate: (View) -> Boolean): View? {
        if (predicate(view)) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i), predicate)?.let { return it } }
        return null
    }

    // a text the user sees: shown, and laid out with a width on the screen
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.width > 0 && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
