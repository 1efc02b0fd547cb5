/*
 * Collects default values for the text-view composables' parameters, plus list defaults and a
 * small enum of body text styles. Members of Defaults are all @Composable, even the constant ones,
 * so they can only be called from composition.
 */
package app.fds.textviews

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.lists.ListConstants
import ui.theme.ThemeAccessor

object TextViewUtils {
    object Defaults {
        @Composable fun defaultHeaderDividerHeight() = 32.dp
        @Composable fun defaultLetterSpacing() = TextUnit.Unspecified
        /**
         * Int.MAX_VALUE sets no real line limit, so the Clip overflow default cuts nothing off
         * unless a caller lowers maxLines.
         */
        @Composable fun defaultMaxLines() = Int.MAX_VALUE
        @Composable fun defaultOverflow() = TextOverflow.Clip
        @Composable fun defaultTextAlign() = TextAlign.Start
        @Composable fun defaultTextColor() = ThemeAccessor.colors.primaryText
        @Composable fun disabledTextColor() = ThemeAccessor.colors.disabledText
        @Composable fun errorTextColor() = ThemeAccessor.colors.errorText
        @Composable fun linkTextColor() = ThemeAccessor.colors.linkText
        @Composable fun subTextColor() = ThemeAccessor.colors.subText
        @Composable fun defaultBarColor() = ThemeAccessor.colors.accent
    }
    fun defaultSpacing() = 7.dp

    object ListDefaults {
        fun defaultListLimit() = ListConstants.DEFAULT_LIMIT
        @Composable fun defaultTextStyle() = TextStyle.Body1Regular
        fun defaultBulletIcon() = R.drawable.fds_list_bullet
    }

    /**
     * This enum is not Compose's TextStyle class; it only names which body style a list uses.
     */
    enum class TextStyle {
        Body1Regular,
        Body1Semibold,
        Body2Regular,
        Body2Semibold,
    }
}
