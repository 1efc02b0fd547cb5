package app.ui.selection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ui.theme.AvmThemeAccessor

/**
 * FdsSelectionTile:
 *
 * Clickable tile whose background color reflects the selection and enabled state.
 */

@Composable
fun FdsSelectionTile(
    selected: Boolean,
    onItemClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // The Box only hosts the content. Padding, background and click handling all come from
    // tiled().
    Box(
        modifier = modifier.tiled(
            onItemClick = onItemClick,
            selectionState = select(enabled, selected)
        )
    ) {
        content()
    }
}

/**
 * Default paddings of the Tile
 */
@Composable
private fun defaultPaddings(): PaddingValues {
    val spacings = AvmThemeAccessor.spacings
    // Inner vertical padding is a fixed 6.dp. Horizontal padding follows the theme spacing.
    val offset = 6.dp
    return PaddingValues(
        horizontal = spacings.tileHorizontalPadding,
        vertical = offset
    )
}


/**
 * Map the selection status to the normalized state.
 */
private fun select(enabled: Boolean, selected: Boolean) =
    if (enabled && selected) {
        // Disabled takes precedence: enabled=false yields DISABLED even when selected is true.
        SelectionState.SELECTED
    } else if (enabled && !selected) {
        SelectionState.IDLE
    } else {
        SelectionState.DISABLED
    }


/**
 * Internal function handling the modifier call.
 *
 * - Colors for all states can be passed as an argument and a suitable default is substituted by
 * the reflected value of the global theme.
 * - Padding values can be passed by the [paddings] argument ar default paddings are calculated
 * before passing any values to the following chain.
 */
@Composable
fun Modifier.tiled(
    onItemClick: () -> Unit,
    selectionState: SelectionState = SelectionState.IDLE,
    paddings: PaddingValues = defaultPaddings(),
    idleColor: Color = AvmThemeAccessor.colors.tileBackground,
    disabledColor: Color = AvmThemeAccessor.colors.tileBackground,
    selectedColor: Color = AvmThemeAccessor.colors.tileSelectedBackground
): Modifier {
    return this
        .composed {

            // By default the disabled color equals the idle color, so only the disabled click
            // handling tells the two apart.
            val fillColor = when (selectionState) {
                SelectionState.IDLE -> idleColor
                SelectionState.SELECTED -> selectedColor
                SelectionState.DISABLED -> disabledColor
            }

            val spacings = AvmThemeAccessor.spacings

            // Order matters. The outer vertical padding lies outside the background and click area
            // and spaces tiles apart. The inner paddings lie inside the shape, between its edge
            // and the content. Disabled tiles ignore clicks.
            then(
                Modifier
                    .padding(vertical = spacings.tileVerticalPadding)
                    .background(fillColor, AvmThemeAccessor.shapes.tileShape)
                    .clickable(
                        enabled = selectionState != SelectionState.DISABLED,
                        onClick = onItemClick
                    )
                    .padding(paddings)
            )
        }
}
