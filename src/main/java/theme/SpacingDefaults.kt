/*
 * Defines the spacing scale in two forms: a concrete defaults instance and a static composition
 * local. The composition local's fallback fills every token with Dp.Unspecified. Composables
 * reading it outside a provider therefore get unset sizes rather than real spacing.
 */
package theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The factory runs lazily, only when the local is read with no provider above. Being static, any
 * change to a provided value recomposes the provider's whole content.
 */
internal val lazyDefaults: ProvidableCompositionLocal<S4AvmSpacing> =
    staticCompositionLocalOf { createDefaults() }

/**
 * The spacings rise in 4 dp steps, from XXS = 4 to 13XL = 72. The hit box equals 7XL at 48. An
 * inset of 12 on each side of it leaves 24 dp.
 */
val defaults = S4AvmSpacing(
    s4_spacing_zero = 0.dp,
    s4_spacing_XXS = 4.dp,
    s4_spacing_XS = 8.dp,
    s4_spacing_S = 12.dp,
    s4_spacing_M = 16.dp,
    s4_spacing_L = 20.dp,
    s4_spacing_XL = 24.dp,
    s4_spacing_XXL = 28.dp,
    s4_spacing_3XL = 32.dp,
    s4_spacing_4XL = 36.dp,
    s4_spacing_5XL = 40.dp,
    s4_spacing_6XL = 44.dp,
    s4_spacing_7XL = 48.dp,
    s4_spacing_8XL = 52.dp,
    s4_spacing_9XL = 56.dp,
    s4_spacing_10XL = 60.dp,
    s4_spacing_11XL = 64.dp,
    s4_spacing_12XL = 68.dp,
    s4_spacing_13XL = 72.dp,
    s4_recommended_square_hit_box = 48.dp,
    s4_recommended_square_hit_box_icon_inset = 12.dp,
)

private fun createDefaults(): S4AvmSpacing {
    // Unspecified fails Dp.isSpecified, so a missing provider shows up as unset sizes, not
    // plausible ones.
    val staticDefaultDp = Dp.Unspecified
    return S4AvmSpacing(
        s4_spacing_zero = staticDefaultDp,
        s4_spacing_XXS = staticDefaultDp,
        s4_spacing_XS = staticDefaultDp,
        s4_spacing_S = staticDefaultDp,
        s4_spacing_M = staticDefaultDp,
        s4_spacing_L = staticDefaultDp,
        s4_spacing_XL = staticDefaultDp,
        s4_spacing_XXL = staticDefaultDp,
        s4_spacing_3XL = staticDefaultDp,
        s4_spacing_4XL = staticDefaultDp,
        s4_spacing_5XL = staticDefaultDp,
        s4_spacing_6XL = staticDefaultDp,
        s4_spacing_7XL = staticDefaultDp,
        s4_spacing_8XL = staticDefaultDp,
        s4_spacing_9XL = staticDefaultDp,
        s4_spacing_10XL = staticDefaultDp,
        s4_spacing_11XL = staticDefaultDp,
        s4_spacing_12XL = staticDefaultDp,
        s4_spacing_13XL = staticDefaultDp,
        s4_recommended_square_hit_box = staticDefaultDp,
        s4_recommended_square_hit_box_icon_inset = staticDefaultDp,
    )
}
