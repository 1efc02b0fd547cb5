package de.zalriza.android.one.settings

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import run.AppDriver

/**
 * Test support: the main screen's settings button, the icon at the start of the home tab's top bar.
 * It shows no text (the driver taps what shows one): it is the clickable element without text
 * nearest the screen's top left corner, tapped as the user taps it.
 */
object SettingsButton {

    fun press(driver: AppDriver) {
        val nodes = views(driver.activity!!.window.decorView).filterIsInstance<RootForTest>()
            .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && all(it).none(::hasText) }
        val button = nodes.minBy { it.boundsInRoot.top * 100_000 + it.boundsInRoot.left }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        driver.settle()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }.orEmpty())

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)

    private fun hasText(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.isNotBlank() }
}
