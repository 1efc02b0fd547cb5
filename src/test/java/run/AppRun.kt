package run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import java.io.File
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The README's start command: runs the app as a phone would, on the Robolectric host, against the
 * box stand-in, and saves each screen it shows (a PNG and its text) under target/screens/.
 *
 * It starts the box stand-in with the data file of `-Drun.data` (default stubs/box/data/box.json),
 * points the box search at it, starts the launcher activity (`-Drun.activity`, default
 * StartActivity) with the extras of `-Drun.extras` (`key=value,key2=true`), follows every activity
 * the app starts, and then runs the steps of `-Drun.steps`, separated by `;`:
 * - `wait=<ms>`: lets the app work for that long;
 * - `click=<text>`: taps the view or Compose node that shows the text (or an ancestor that can be
 *   tapped);
 * - `type=<view id name>:<text>`: types into that EditText (`type=:<text>`: the first Compose
 *   text field);
 * - `tab=<home|timeline|nas|comfort|shop|label>`: taps that tab of the main screen's bottom bar;
 * - `back`: presses back;
 * - `intent=<key=value,...>`: hands the current activity a new intent with these extras (as a
 *   notification or deep link does);
 * - `restart`: ends every activity and starts the launcher activity again (the app's next start);
 * - `shot=<label>`: saves the screen now.
 * After each step the screen is saved when it changed. Without `-Drun.steps` and `-Drun.data`, this
 * test does nothing (it is no part of the suite's checks).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class AppRun {

    private val root = File(System.getProperty("app.root", "."))
    private val out = File(System.getProperty("run.out") ?: File(root, "target/screens").path)
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var shotCount = 0
    private var lastText: String? = null

    @Test
    fun run() {
        val steps = System.getProperty("run.steps")
        val data = System.getProperty("run.data")
        assumeTrue("no run asked for (-Drun.data / -Drun.steps)", steps != null || data != null)
        out.mkdirs()
        out.listFiles()?.forEach { it.delete() }
        AndroidKeyStoreStandIn.install()
        BoxStandInProcess.start(Paths.get(root.path).resolve(data ?: "stubs/box/data/box.json")).use { box ->
            System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
            log("box stand-in at ${box.address} (user ${box.user})")
            launch()
            steps.orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
                log("step: $step")
                perform(step)
                settle()
            }
        }
    }

    private fun launch() {
        val name = System.getProperty("run.activity") ?: "de.zalriza.android.one.activities.StartActivity"
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        extras(System.getProperty("run.extras").orEmpty(), intent)
        start(Class.forName(name).asSubclass(Activity::class.java), intent)
        settle()
    }

    private fun perform(step: String) {
        val key = step.substringBefore('=')
        val value = step.substringAfter('=', "")
        when (key) {
            "wait" -> pump(value.toLong())
            "click" -> check(click(value)) { "nothing shows \"$value\"" }
            "type" -> type(value.substringBefore(':'), value.substringAfter(':'))
            "tab" -> check(click(tabLabel(value))) { "no tab \"$value\"" }
            "back" -> current()?.onBackPressed()
            "intent" -> current()?.let { activity ->
                val intent = Intent(activity, activity.javaClass)
                extras(value, intent)
                stack.last().newIntent(intent)
            }
            "restart" -> {
                stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
                stack.clear()
                lastText = null
                launch()
            }
            "shot" -> save(value)
            else -> error("unknown step \"$step\"")
        }
    }

    private fun extras(spec: String, intent: Intent) {
        spec.split(',').map { it.trim() }.filter { it.contains('=') }.forEach { pair ->
            val name = pair.substringBefore('=')
            when (val value = pair.substringAfter('=')) {
                "true", "false" -> intent.putExtra(name, value.toBoolean())
                else -> intent.putExtra(name, value)
            }
        }
    }

    private fun tabLabel(tab: String): String {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val name = mapOf(
            "home" to "menu_dashboard", "timeline" to "menu_timeline", "nas" to "menu_branolia",
            "comfort" to "menu_comfort", "shop" to "menu_fritzshop",
        )[tab] ?: return tab
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id != 0) context.getString(id) else tab
    }

    private fun start(type: Class<out Activity>, intent: Intent) {
        intent.setClass(ApplicationProvider.getApplicationContext(), type)
        log("start ${type.simpleName} ${intent.extras?.keySet()?.joinToString().orEmpty()}")
        stack += Robolectric.buildActivity(type, intent).setup()
    }

    /** The newest activity that is not finishing. */
    private fun current(): Activity? {
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            val done = stack.removeAt(stack.size - 1)
            runCatching { done.pause().stop().destroy() }
            stack.lastOrNull()?.let { runCatching { it.restart().resume() } }
        }
        return stack.lastOrNull()?.get()
    }

    /** Lets the app work and follows the activities it starts; then saves the screen if it changed. */
    private fun settle() {
        repeat(40) {
            pump(100)
            val started = stack.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivity }
                ?: shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            if (started != null) {
                follow(started)
            }
        }
        current()?.let { activity ->
            val text = text(activity)
            if (text != lastText) {
                lastText = text
                save("")
            }
        }
    }

    private fun follow(intent: Intent) {
        val component = intent.component ?: return log("not followed: $intent")
        val type = runCatching { Class.forName(component.className).asSubclass(Activity::class.java) }.getOrNull()
            ?: return log("not followed: $intent")
        if (intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
            stack.clear()
        }
        stack.lastOrNull()?.let { runCatching { it.pause().stop() } }
        start(type, intent)
    }

    private fun pump(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun save(label: String) {
        val activity = current() ?: return
        val view = activity.window.decorView
        val width = view.width.takeIf { it > 0 } ?: 480
        val height = view.height.takeIf { it > 0 } ?: 800
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        shotCount++
        val name = "%02d-%s%s".format(shotCount, activity.javaClass.simpleName, if (label.isEmpty()) "" else "-$label")
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(text(activity))
        log("screen $name")
    }

    // --- reading and acting on the screen: views and Compose semantics -------------------------

    private fun views(view: View): Sequence<View> = sequence {
        if (view.visibility != View.VISIBLE) return@sequence
        yield(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
        }
    }

    private fun windows(activity: Activity): List<View> {
        // dialogs and popups live in windows of their own
        val roots = runCatching {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val instance = global.getMethod("getInstance").invoke(null)
            @Suppress("UNCHECKED_CAST")
            (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>)
        }.getOrDefault(emptyList())
        return (listOf(activity.window.decorView) + roots).distinct().filter { it.isAttachedToWindow }
    }

    private fun semantics(view: View): List<SemanticsNode> {
        val nodes = mutableListOf<SemanticsNode>()
        views(view).filterIsInstance<RootForTest>().forEach { root ->
            fun walk(node: SemanticsNode) {
                nodes += node
                node.children.forEach(::walk)
            }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
        return nodes
    }

    private fun nodeText(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text)
            ?.takeIf { it.isNotBlank() }

    private fun text(activity: Activity): String = buildString {
        windows(activity).forEach { window ->
            views(window).forEach { view ->
                if (view is TextView && view.text.isNotBlank()) appendLine(view.text)
                else if (view is TextView && view is EditText && !view.hint.isNullOrBlank()) appendLine("[${view.hint}]")
            }
            semantics(window).forEach { node -> nodeText(node)?.let { appendLine(it) } }
        }
    }

    private fun click(text: String): Boolean {
        val activity = current() ?: return false
        for (window in windows(activity).reversed()) {
            views(window).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }?.let { view ->
                var target: View? = view
                while (target != null && !target.isClickable) target = target.parent as? View
                (target ?: view).performClick()
                return true
            }
            semantics(window).firstOrNull { nodeText(it) == text }?.let { found ->
                var node: SemanticsNode? = found
                while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
                node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: return false
                return true
            }
        }
        return false
    }

    private fun type(idName: String, value: String) {
        val activity = current() ?: error("no screen")
        if (idName.isNotEmpty()) {
            val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
            val field = windows(activity).firstNotNullOfOrNull { it.findViewById<View>(id) as? EditText }
                ?: error("no text field $idName")
            field.setText(value)
            return
        }
        val node = windows(activity).flatMap { semantics(it) }
            .firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: error("no text field")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    private fun log(message: String) = println("[run] $message")
}
