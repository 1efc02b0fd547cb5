package p12

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.appwidgets.shtemplates.WidgetSHTemplatesProvider
import de.zalriza.android.one.appwidgets.shtemplates.WidgetSHTemplatesUpdaterService
import de.zalriza.android.one.appwidgets.shtemplates.configuration.WidgetSHTemplateConfigActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.nio.file.Paths

/**
 * The smart home template widget: placed, it takes the box's only template ("Evening", loaded
 * from the box stand-in), shows it, and a tap applies it on the box (the lamp goes on).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["p12templates.sandbox"])
class TemplateWidgetTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json"))
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theWidgetTakesTheBoxsTemplateAndATapAppliesIt() {
        P12Box.storeBox(context, box)
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = widgets.createWidget(WidgetSHTemplatesProvider::class.java, R.layout.widget_template)
        val activity = Robolectric.buildActivity(
            WidgetSHTemplateConfigActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        ).setup().get()
        // the box has one template: the widget takes it without asking
        P12Box.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // the system runs the update the configuration asked for
        runWork(Intent("de.zalriza.android.branolia2.update_widgets"))
        val widget = widgets.getViewFor(widgetId)
        assertEquals("Evening", widget.findViewById<TextView>(R.id.template_name).text.toString())

        // a tap goes to the click receiver, which hands it to the updater service
        widget.findViewById<View>(R.id.root).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        runWork(shadowOf(context as Application).broadcastIntents.last())
        P12Box.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The template was applied.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, P12Box.switchStateOnTheBox(box, "08761 0000434"))
    }

    private fun runWork(intent: Intent) {
        val service = Robolectric.setupService(WidgetSHTemplatesUpdaterService::class.java)
        WidgetSHTemplatesUpdaterService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, intent)
    }
}
