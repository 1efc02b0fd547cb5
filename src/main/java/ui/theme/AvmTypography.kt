package ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The text styles of the one app theme: headlines h1 to h4, body1 and body2, caption, button and
 * navigation label, each regular or semi-bold. Colour is left to the caller (Text's color, or
 * LocalContentColor).
 */
@Immutable
class AvmTypography(
    val h1Regular: TextStyle = style(28, 36, FontWeight.Normal),
    val h2SemiBold: TextStyle = style(24, 32, FontWeight.SemiBold),
    val h3SemiBold: TextStyle = style(20, 28, FontWeight.SemiBold),
    val h4Regular: TextStyle = style(18, 24, FontWeight.Normal),
    val h4SemiBold: TextStyle = style(18, 24, FontWeight.SemiBold),
    val body1Regular: TextStyle = style(16, 24, FontWeight.Normal),
    val body1SemiBold: TextStyle = style(16, 24, FontWeight.SemiBold),
    val body2Regular: TextStyle = style(14, 20, FontWeight.Normal),
    val body2SemiBold: TextStyle = style(14, 20, FontWeight.SemiBold),
    val captionRegular: TextStyle = style(12, 16, FontWeight.Normal),
    val captionSemiBold: TextStyle = style(12, 16, FontWeight.SemiBold),
    val button: TextStyle = style(16, 24, FontWeight.SemiBold),
    val navigationLabel: TextStyle = style(12, 16, FontWeight.SemiBold),
) {
    val body1 get() = body1Regular
    val body2 get() = body2Regular
    val caption get() = captionRegular

    private companion object {
        fun style(size: Int, lineHeight: Int, weight: FontWeight) =
            TextStyle(fontSize = size.sp, lineHeight = lineHeight.sp, fontWeight = weight)
    }
}
