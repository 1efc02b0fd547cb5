package ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The corner shapes of the one app theme. */
@Immutable
class AvmShapes(
    val small: Shape = RoundedCornerShape(4.dp),
    val medium: Shape = RoundedCornerShape(8.dp),
    val large: Shape = RoundedCornerShape(16.dp),
    val button: Shape = RoundedCornerShape(24.dp),
) {
    val card get() = medium
    val tileShape get() = medium
    val rounded: Shape get() = RoundedCornerShape(50)
}

/** The fills of gradient buttons: the primary colour shading into the dark blue, or disabled. */
@Immutable
class AvmGradients(colors: AvmColors) {
    val primary: Brush = Brush.verticalGradient(listOf(colors.primary, colors.primaryInverse))
    val disabled: Brush = Brush.verticalGradient(listOf(colors.disabled, colors.disabled))
}
