/*
 * Holds the spacing scale as an immutable data class of 21 Dp tokens: nineteen graded spacings
 * plus two hit-box sizes. The data class gives value equality and copy() for overriding single
 * tokens.
 */
package theme

import androidx.compose.ui.unit.Dp

data class S4AvmSpacing(
    val s4_spacing_zero: Dp,
    val s4_spacing_XXS: Dp,
    val s4_spacing_XS: Dp,
    val s4_spacing_S: Dp,
    val s4_spacing_M: Dp,
    val s4_spacing_L: Dp,
    val s4_spacing_XL: Dp,
    val s4_spacing_XXL: Dp,
    val s4_spacing_3XL: Dp,
    val s4_spacing_4XL: Dp,
    val s4_spacing_5XL: Dp,
    val s4_spacing_6XL: Dp,
    val s4_spacing_7XL: Dp,
    val s4_spacing_8XL: Dp,
    val s4_spacing_9XL: Dp,
    val s4_spacing_10XL: Dp,
    val s4_spacing_11XL: Dp,
    val s4_spacing_12XL: Dp,
    val s4_spacing_13XL: Dp,

    val s4_recommended_square_hit_box: Dp,
    val s4_recommended_square_hit_box_icon_inset: Dp,
)
