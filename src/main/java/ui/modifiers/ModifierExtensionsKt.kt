package ui.modifiers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * creates a clickable instance without an indicated ripple click
 * @param onClick is an event to click on
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    composed {
        // The interaction source is remembered so recomposition reuses one instance, and a null
        // indication means no ripple is drawn.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
    }
