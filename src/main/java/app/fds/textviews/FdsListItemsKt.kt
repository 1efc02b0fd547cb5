package app.fds.textviews

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.theme.FdsTheme

/**
 * Box holding a column. The first child is a row with a 26-sized icon and the text. Optional
 * trailing content sits in a second column offset past the icon.
 */
@Composable
fun FdsBigIconListItem(
    text: String,
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    textStyle: TextViewUtils.TextStyle = TextViewUtils.ListDefaults.defaultTextStyle(),
    textColor: Color = TextViewUtils.Defaults.defaultTextColor(),
    trailingContent: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // Fixed sizes, unlike contentIndent and leadingGap, which come from the theme: icon 26, and 2
    // for the row offset and the box's vertical padding.
    val iconSize = 26.dp
    val spacing = 2.dp
    val textPadding = PaddingValues(start = FdsTheme.spacings.contentIndent, top = spacing)
    Box(modifier = modifier.padding(vertical = spacing)) {
        Column {
            Row(modifier = Modifier.padding(start = spacing)) {
                Icon(painterResource(icon), null, Modifier.size(iconSize), Color.Unspecified)
                ListItemText(textStyle, text, Modifier, textPadding, textAlign, textColor)
            }
            if (trailingContent != null) {
                Column(
                    modifier = Modifier.padding(
                        start = iconSize + FdsTheme.spacings.leadingGap,
                        top = FdsTheme.spacings.verticalSpacing,
                    ),
                    content = trailingContent,
                )
            }
        }
    }
}

/**
 * Same box and column layout as FdsBigIconListItem, with a 12-sized bullet before the text. The
 * bullet takes the text colour unless it is given its own.
 */
@Composable
fun FdsBulletListItem(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    textStyle: TextViewUtils.TextStyle = TextViewUtils.ListDefaults.defaultTextStyle(),
    textColor: Color = TextViewUtils.Defaults.defaultTextColor(),
    @DrawableRes bulletIcon: Int = TextViewUtils.ListDefaults.defaultBulletIcon(),
    bulletColor: Color = textColor,
    trailingContent: (@Composable ColumnScope.() -> Unit)? = null,
) {
    val spacings = FdsTheme.spacings
    Box(modifier = modifier.padding(vertical = spacings.verticalSpacing)) {
        Column {
            Row(modifier = Modifier.padding(start = spacings.contentIndent)) {
                Icon(
                    painterResource(bulletIcon),
                    null,
                    Modifier.padding(top = spacings.verticalSpacing).size(12.dp),
                    bulletColor,
                )
                // The text is set off from the bullet by bulletGap.
                ListItemText(
                    textStyle, text, Modifier.padding(start = spacings.bulletGap), PaddingValues(0.dp),
                    textAlign, textColor,
                )
            }
            if (trailingContent != null) {
                // Trailing content is offset by trailingIndent here, not by a bullet-derived sum.
                Column(
                    modifier = Modifier.padding(start = spacings.trailingIndent, top = spacings.verticalSpacing),
                    content = trailingContent,
                )
            }
        }
    }
}

/**
 * Box holding a column. The first child is a row with the number ("3.") and the text in the same
 * style, and optional trailing content follows below.
 */
@Composable
fun FdsNumberedListItem(
    number: Int,
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    textStyle: TextViewUtils.TextStyle = TextViewUtils.ListDefaults.defaultTextStyle(),
    textColor: Color = TextViewUtils.Defaults.defaultTextColor(),
    trailingContent: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // Fixed width for the number, so texts of adjacent items start at the same offset.
    val numberWidth = 24.dp
    val spacings = FdsTheme.spacings
    Box(modifier = modifier.padding(vertical = spacings.verticalSpacing)) {
        Column {
            Row {
                ListItemText(
                    textStyle, "$number.", Modifier.width(numberWidth), PaddingValues(0.dp), TextAlign.End,
                    textColor,
                )
                ListItemText(
                    textStyle, text, Modifier.padding(start = spacings.leadingGap), PaddingValues(0.dp),
                    textAlign, textColor,
                )
            }
            if (trailingContent != null) {
                Column(
                    modifier = Modifier.padding(start = spacings.trailingIndent, top = spacings.verticalSpacing),
                    content = trailingContent,
                )
            }
        }
    }
}

// The text of a list item in the body style that the item was given.
@Composable
private fun ListItemText(
    textStyle: TextViewUtils.TextStyle,
    text: String,
    modifier: Modifier,
    padding: PaddingValues,
    textAlign: TextAlign,
    textColor: Color,
) = when (textStyle) {
    TextViewUtils.TextStyle.Body1Regular -> FdsBody1Regular(text, modifier, padding, textAlign, textColor)
    TextViewUtils.TextStyle.Body1Semibold -> FdsBody1SemiBold(text, modifier, padding, textAlign, textColor)
    TextViewUtils.TextStyle.Body2Regular -> FdsBody2Regular(text, modifier, padding, textAlign, textColor)
    TextViewUtils.TextStyle.Body2Semibold -> FdsBody2SemiBold(text, modifier, padding, textAlign, textColor)
}
