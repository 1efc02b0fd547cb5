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
import org.robolectric.shadows.ShadowLooper
import run.AppDriver

/**
 * Test support: the comfort tab reached from the app's start (the box stand-in saved as the current
 * box, the phone on its Wi-Fi, the launcher, the main screen's comfort tab), its rows' texts and a
 * user's taps.
 */
class ComfortScreen(box: BoxStandInProcess) {
    val driver = AppDriver(null)
    val activity: AppCompatActivity
    val fragment: ComfortFragment

    init {
        driver.onHomeWifi()
        StandInBox.storeAsCurrentBox(ApplicationProvider.getApplicationContext(), box)
        driver.launch()
        driver.step("tab=comfort")
        activity = driver.activity as AppCompatActivity
        fragment = activity.supportFragmentManager.fragments.filterIsInstance<ComfortFragment>().single()
    }

    private val list: RecyclerView get() = fragment.requireView().findViewById(R.id.comfort_recyclerview)

    /** The visible rows, each as the texts it shows. */
    fun rows(): List<List<String>> {
        ShadowLooper.idleMainLooper()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    fun row(text: String): View {
        rows()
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

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
