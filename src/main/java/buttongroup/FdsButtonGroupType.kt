package buttongroup

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

/**
 * How an [FdsButtonGroup] lays out its buttons: in one row (all of equal width, packed or spread
 * to the right, or each at its own width from the start) or stacked (one per row, or two per row).
 */
sealed class FdsButtonGroupType {
    sealed class Horizontal : FdsButtonGroupType() {
        sealed class Arrangement : Horizontal() {
            object Equal : Arrangement()

            sealed class RightAligned : Arrangement() {
                object Packed : RightAligned()
                object Spread : RightAligned()
            }

            sealed class Fill : Arrangement() {
                object Packed : Fill()
                object Spread : Fill()
            }
        }
    }

    sealed class Vertical : FdsButtonGroupType() {
        sealed class Arrangement : Vertical() {
            object Fill : Arrangement()
            object TwoPerRow : Arrangement()
        }
    }
}

/** Draws [brush] behind the content. */
internal fun Modifier.gradientBackground(brush: Brush): Modifier = background(brush)
