package p12

import android.content.Context
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.appwidgets.shtemplates.WidgetSHTemplatesProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import host.StandInBox

/**
 * The smart home template widget, from the app's start and login: placed, it takes the box's
 * only template ("Evening", loaded from the box stand-in) and shows it; pressed, the template is
 * applied on the box (the lamp goes on).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["p12templates.sandbox"])
class TemplateWidgetTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theWidgetTakesTheBoxsTemplateAndATapAppliesIt() {
        StandInBox.start().use { box ->
            val driver = P12Box.loggedIn(box)
            // the box has one template: the widget takes it without asking
            listOf("widget=WidgetSHTemplatesProvider", "wait=3000").forEach(driver::step)
            assertEquals("Evening", P12Box.widget(context, WidgetSHTemplatesProvider::class.java).findViewById<TextView>(R.id.template_name).text.toString())

            listOf("widget-press=root", "wait=3000").forEach(driver::step)
            assertEquals("The template was applied.", ShadowToast.getTextOfLatestToast())
            assertEquals(1, P12Box.switchStateOnTheBox(box, "08761 0000434"))
        }
    }
}
