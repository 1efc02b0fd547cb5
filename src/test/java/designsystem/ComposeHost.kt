package designsystem

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** Shows composable content in an activity under Robolectric and acts on it through its semantics. */
class ComposeHost(content: @Composable () -> Unit) {
    val activity: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    init {
        // animations off, as on a test phone: an endless animation would keep the main looper busy for ever
        android.provider.Settings.Global.putFloat(activity.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        activity.setContent(content = content)
        idle()
    }

    fun idle() = ShadowLooper.idleMainLooper()

    private fun root(): RootForTest {
        fun find(view: View): RootForTest? = view as? RootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    private fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        walk(root().semanticsOwner.unmergedRootSemanticsNode)
        return all
    }

    private fun text(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    fun hasText(text: String) = nodes().any { text(it) == text }

    /** The node that shows [text], or an ancestor of it that can be clicked. */
    fun clickable(text: String): SemanticsNode? {
        var node: SemanticsNode? = nodes().firstOrNull { text(it) == text } ?: return null
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node
    }

    /** Taps [text] as a finger would: a disabled control ignores it. */
    fun click(text: String) {
        val node = clickable(text)
        if (node != null && !node.config.contains(SemanticsProperties.Disabled)) {
            node.config[SemanticsActions.OnClick].action?.invoke()
        }
        idle()
    }

    fun enterText(value: String) {
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }
}
