/*
 * Draws a button's background so that its fill follows the press, hover and focus state reported
 * by an InteractionSource. onAttach starts a coroutine in the node's scope that collects
 * interactions, keeps the open press, hover and focus interactions in lists, and sets three
 * snapshot-state flags from whether each list is non-empty. draw reads those flags, so Compose
 * redraws when they change. draw then picks a brush, fills a circle when border is null or a
 * rounded rect otherwise, insets the fill when focused, outlines it with the focus color and
 * finally draws the content on top.
 */
package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.launch

/**
 * Draws the button background as a gradient: the default color if idle, the hover color on hover and
 * a gradient from the pressed color to the default color on press.
 * On focus the background is inset and outlined with the focus shadow color.
 * If no border is given, the background is drawn as a circle.
 */
internal class CustomFocusIndicationNode(
    private val interactionSource: InteractionSource,
    private val defaultColor: Color,
    private val hoverColor: Color,
    private val pressedColor: Color,
    private val focusShadowColor: Color,
    private val border: Dp?
) : Modifier.Node(), DrawModifierNode {

    /*******************************************************************************************************************
     * PRIVATE VARIABLES
     ******************************************************************************************************************/

    private var focused: Boolean by mutableStateOf(false)
    private var pressed: Boolean by mutableStateOf(false)
    private var hovered: Boolean by mutableStateOf(false)

    /*******************************************************************************************************************
     * DRAW MODIFIER NODE
     ******************************************************************************************************************/

    override fun ContentDrawScope.draw() {
        // The focus stroke reserves 4dp, 2dp on each side; at density 2 that is 8px and 4px, so a
        // focused 100x40 px rect starts at (4,4) with size 92x32.
        val strokeSide: Float = 4.dp.toPx()
        val halfStrokeSide: Float = strokeSide / 2
        // Offset and size of the background while focused, leaving room for the focus stroke
        val topLeft = Offset(halfStrokeSide, halfStrokeSide)
        val size = Size(this.size.width - strokeSide, this.size.height - strokeSide)
        // Pressed wins over hovered, and hovered wins over idle; the single-color cases use a
        // two-stop gradient of one color, which is a flat fill, so every branch yields a Brush.
        val brush = if (pressed) {
            Brush.verticalGradient(listOf(pressedColor, defaultColor))
        } else if (hovered) {
            Brush.verticalGradient(listOf(hoverColor, hoverColor))
        } else {
            Brush.verticalGradient(listOf(defaultColor, defaultColor))
        }

        // We need to draw a circle or a rounded rect for the background
        if (border == null) {
            // The circle is centred in the draw area with half the smaller side as radius, e.g.
            // 48x40 px gives 20, or 16 when focused at an 8px stroke side.
            drawCircle(
                brush = brush,
                radius = (if (focused) this.size.minDimension - strokeSide else this.size.minDimension) / 2
            )
        } else {
            // border is used only as the corner radius on both axes here, not as a stroke width.
            drawRoundRect(
                brush = brush,
                topLeft = if (focused) topLeft else Offset.Zero,
                size = if (focused) size else this.size,
                cornerRadius = CornerRadius(border.toPx(), border.toPx())
            )
        }
        // We need to draw a stroke for the border
        if (focused && border != null) {
            // The 1dp outline follows the same inset rect as the fill; since the inset is 2dp per
            // side, the stroke stays inside the node's bounds.
            drawRoundRect(
                color = focusShadowColor,
                topLeft = topLeft,
                size = size,
                style = Stroke(width = 1.dp.toPx()),
                cornerRadius = CornerRadius(border.toPx(), border.toPx())
            )
        } else if (focused && border == null) {
            drawCircle(
                color = focusShadowColor,
                radius = (this.size.minDimension - strokeSide) / 2,
                style = Stroke(width = 1.dp.toPx())
            )
        }
        // Content is drawn last so that labels and icons sit above the background and outline.
        drawContent()
    }

    /*******************************************************************************************************************
     * DELEGABLE NODE OVERRIDE
     ******************************************************************************************************************/

    override fun onAttach() {
        super.onAttach()
        // The collection runs until the node's coroutine scope is cancelled on detach.
        coroutineScope.launch {
            // The lists count overlapping interactions, so a state stays on until every start has
            // a matching end; an end removes only its paired start, and an end with no start
            // changes nothing.
            val pressedInteractions: MutableList<PressInteraction.Press> = mutableListOf()
            val hoveredInteractions: MutableList<HoverInteraction.Enter> = mutableListOf()
            val focusedInteractions: MutableList<FocusInteraction.Focus> = mutableListOf()
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> pressedInteractions.add(interaction)
                    is PressInteraction.Cancel -> pressedInteractions.remove(interaction.press)
                    is PressInteraction.Release -> pressedInteractions.remove(interaction.press)
                    is HoverInteraction.Enter -> hoveredInteractions.add(interaction)
                    is HoverInteraction.Exit -> hoveredInteractions.remove(interaction.enter)
                    is FocusInteraction.Focus -> focusedInteractions.add(interaction)
                    is FocusInteraction.Unfocus -> focusedInteractions.remove(interaction.focus)
                }
                // The flags are recomputed after each interaction, including kinds that no when
                // branch matches, which leave the lists unchanged.
                hovered = hoveredInteractions.isNotEmpty()
                pressed = pressedInteractions.isNotEmpty()
                focused = focusedInteractions.isNotEmpty()
            }
        }
    }
}
