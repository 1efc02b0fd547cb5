/*
 * Renders a selection control with a label and an optional sub-label. The whole area is one
 * tappable target, and a tap reports the opposite of the current checked value. The caller
 * therefore owns the state and must pass the new value back in. The public function flattens line
 * breaks and then picks one of two private layouts by role. Both layouts place the caller's
 * control inside a box padded down by a shared spacing.
 */
package app.ui.utils

import app.fds.textviews.TextViewUtils
import app.fds.textviews.Body1Text
import app.fds.textviews.Body2Text
import ui.theme.AppTheme
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * This top padding is given to the control's box in both layouts.
 */
private val spacing = 4.dp

@Composable
fun ControlsSelectionContainer(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    gapBetweenTextAndControl: Dp,
    modifier: Modifier = Modifier,
    subText: String? = null,
    role: Role = Role.Switch,
    isEnabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Line breaks become spaces, so "Wi-Fi\nonly" renders as "Wi-Fi only". The sub-label is
    // treated the same way only when present and otherwise stays null.
    val textFormatted = text.replace('\n', ' ')
    val subTextFormatted = subText?.replace('\n', ' ')

    // Switches are placed after the text, all other controls before it
    if (role == Role.Switch) {
        TextThenControl(
            text = textFormatted,
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = modifier,
            subText = subTextFormatted,
            content = { content() },
            isEnabled = isEnabled,
            gap = gapBetweenTextAndControl,
        )
    } else {
        ControlThenText(
            text = textFormatted,
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = modifier,
            subText = subTextFormatted,
            content = { content() },
            isEnabled = isEnabled,
            gap = gapBetweenTextAndControl,
        )
    }
}

@Composable
private fun ControlThenText(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    isEnabled: Boolean,
    gap: Dp,
    modifier: Modifier = Modifier,
    subText: String? = null,
    content: @Composable () -> Unit,
) {
    // Clickable is applied before the caller's modifier, and the caller's modifier gets its height
    // set to the children's maximum intrinsic height. A tap calls onCheckedChange(!checked), so
    // checked=true reports false. When isEnabled is false, clicks are ignored and the text takes
    // the disabled colour.
    Row(
        modifier = Modifier
            .clickable(
                enabled = isEnabled,
                onClick = {
                    onCheckedChange(!checked)
                },
            )
            .then(modifier.height(IntrinsicSize.Max)),
    ) {
        Box(
            modifier = Modifier.padding(top = spacing),
        ) {
            content()
        }
        // The text column starts gap after the control. The sub-label is composed only when it is
        // non-null, with extra-small spacing above and small spacing below.
        Column(
            modifier = Modifier.padding(start = gap),
        ) {
            Body1Text(
                text,
                color = if (isEnabled) TextViewUtils.Defaults.defaultTextColor() else TextViewUtils.Defaults.disabledTextColor(),
            )
            if (subText != null) {
                Body2Text(
                    subText,
                    padding = PaddingValues(
                        top = AppTheme.dimensions.spacingXs,
                        bottom = AppTheme.dimensions.spacingS,
                    ),
                    color = if (isEnabled) TextViewUtils.Defaults.subTextColor() else TextViewUtils.Defaults.disabledTextColor(),
                )
            }
        }
    }
}

@Composable
private fun TextThenControl(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    isEnabled: Boolean,
    gap: Dp,
    modifier: Modifier = Modifier,
    subText: String? = null,
    content: @Composable () -> Unit,
) {
    // This uses the same click rule as ControlThenText. The outer container is a column, so the
    // sub-label sits below the whole row of label and control.
    Column(
        modifier = Modifier
            .clickable(
                enabled = isEnabled,
                onClick = {
                    onCheckedChange(!checked)
                },
            )
            .then(modifier.height(IntrinsicSize.Max)),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // weight(1f) gives the label all leftover width, which pushes the control to the end
            // of the row. The Spacer keeps at least gap between them even when the label wraps.
            Body1Text(
                text,
                modifier = Modifier.weight(1f),
                color = if (isEnabled) TextViewUtils.Defaults.defaultTextColor() else TextViewUtils.Defaults.disabledTextColor(),
            )
            Spacer(modifier = Modifier.width(gap))
            Box(
                modifier = Modifier.padding(top = spacing),
            ) {
                content()
            }
        }
        // The sub-label fills the full width, so it can extend under the control, unlike the other
        // layout, where it stays in the text column.
        if (subText != null) {
            Body2Text(
                subText,
                modifier = Modifier.fillMaxWidth(),
                padding = PaddingValues(
                    top = AppTheme.dimensions.spacingXs,
                    bottom = AppTheme.dimensions.spacingS,
                ),
                color = if (isEnabled) TextViewUtils.Defaults.subTextColor() else TextViewUtils.Defaults.disabledTextColor(),
            )
        }
    }
}
