/*
 * Describes the Wi-Fi status icon as four fixed states, each giving an optional icon drawable, a
 * background colour, an icon tint and an optional status tint. The colours come from composable
 * getters because they read AppTheme.colors, so they can only be read during composition.
 * iconResId is a plain value. A null iconResId or statusIconTint means that state has no such icon
 * or tint.
 */
package wifi.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import theme.AppTheme

sealed class WifiIconState {
    abstract val iconResId: Int?
    abstract val backgroundColor: Color
        @Composable get
    abstract val iconTintColor: Color
        @Composable get
    /**
     * Null means no status tint; Loading and Success override it without a declared type, so their
     * values are inferred as non-null Color.
     */
    abstract val statusIconTint: Color?
        @Composable get

    /**
     * Disabled and Loading share the disabled surface colours; Loading differs by adding the
     * loading drawable and an onPrimary status tint.
     */
    data object Disabled : WifiIconState() {
        override val iconResId: Int? = null
        override val backgroundColor: Color
            @Composable
            get() = AppTheme.colors.surfaceDisabled

        override val iconTintColor: Color
            @Composable
            get() = AppTheme.colors.onSurfaceDisabled
        override val statusIconTint: Color?
            @Composable
            get() = null
    }

    data object Default : WifiIconState() {
        override val iconResId: Int? = null
        override val backgroundColor: Color
            @Composable
            get() = AppTheme.colors.primary

        override val iconTintColor: Color
            @Composable
            get() = AppTheme.colors.onPrimary
        override val statusIconTint: Color?
            @Composable
            get() = null
    }

    data object Loading : WifiIconState() {
        override val iconResId: Int? = R.drawable.status_loading
        override val backgroundColor: Color
            @Composable
            get() = AppTheme.colors.surfaceDisabled

        override val iconTintColor: Color
            @Composable
            get() = AppTheme.colors.onSurfaceDisabled

        override val statusIconTint
            @Composable
            get() = AppTheme.colors.onPrimary
    }

    data object Success : WifiIconState() {
        override val iconResId: Int? = R.drawable.icon_success_check_24
        override val backgroundColor: Color
            @Composable
            get() = AppTheme.colors.primary

        override val iconTintColor: Color
            @Composable
            get() = AppTheme.colors.onPrimary

        override val statusIconTint
            @Composable
            get() = AppTheme.colors.success
    }
}
