/*
 * Supplies Compose's indication system with a factory that creates one CustomFocusIndicationNode
 * for each interaction source and passes its colors and border through unchanged. equals and
 * hashCode compare the same five values, so two factories built from equal values count as the
 * same indication.
 */
package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.unit.Dp

/**
 * Button indication that creates a [CustomFocusIndicationNode] with the given colors and border.
 */
internal class FdsButtonIndication(
    private val defaultColor: Color,
    private val hoverColor: Color,
    private val pressedColor: Color,
    private val focusShadowColor: Color,
    private val border: Dp?
) : IndicationNodeFactory {

    override fun create(interactionSource: InteractionSource): DelegatableNode {
        return CustomFocusIndicationNode(
            interactionSource = interactionSource,
            defaultColor = defaultColor,
            hoverColor = hoverColor,
            pressedColor = pressedColor,
            focusShadowColor = focusShadowColor,
            border = border
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other is FdsButtonIndication) {
            if (other.defaultColor == defaultColor && other.hoverColor == hoverColor &&
                other.pressedColor == pressedColor && other.focusShadowColor == focusShadowColor &&
                other.border == border
            ) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // The hash is the sum of the field hashes. Equal factories get equal sums, which keeps
        // hashCode consistent with equals.
        val colorsHash = defaultColor.hashCode() + hoverColor.hashCode() + pressedColor.hashCode() +
            focusShadowColor.hashCode()
        // A null border adds 0, so it still matches equals, where two null borders are equal.
        return colorsHash + (border?.hashCode() ?: 0)
    }
}
