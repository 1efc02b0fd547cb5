/*
 * Renders a labelled toggle: the public entry turns line breaks in both texts into spaces, then
 * picks a switch-first or text-first layout from the alignment. In both layouts the whole block is
 * clickable through withClick when enabled, and a click calls onCheckedChange with the negation of
 * checked, while the switch gets onCheckedChange directly. The composable keeps no state, so the
 * caller must pass the new value back in as checked.
 */
package de.zalriza.android.adc.fds_deprecated.fds_molecules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fds.atoms.FdsSwitch
import fds.atoms.getDefaultSubTextColor
import fds.textviews.body1
import fds.textviews.body2
import ui.theme.AvmThemeAccessor

/**
 * Extra 2 dp that pushes the main text down: it is added to the column's top padding in
 * SwitchThenText and is body1's top padding in TextThenSwitch.
 */
private val spacing: Dp = 2.dp

/**
 * Text switch with optional sub text.
 *
 * @param text Main text for the switch.
 * @param subText Optional secondary text.
 * @param alignment Layout alignment of the text relative to the switch.
 * @param checked Current checked state.
 * @param onCheckedChange Invoked when the switch value changes.
 */
@Composable
fun FdsTextSwitch(
    modifier: Modifier = Modifier,
    text: String,
    subText: String? = null,
    alignment: TextSwitchAlignment = TextSwitchAlignment.Default,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    // Line breaks become spaces, so "On\nOff" shows as "On Off"; a null subText stays null and no
    // sub text is drawn.
    val newlineFreeText = text.replace('\n', ' ')
    val newLineFreeSubText = subText?.replace('\n', ' ')

    // Only Left picks the text-first layout; Default and Right both fall through to the
    // switch-first layout.
    if (alignment == TextSwitchAlignment.Left) {
        TextThenSwitch(modifier, newlineFreeText, newLineFreeSubText, checked, onCheckedChange, enabled)
    } else {
        SwitchThenText(modifier, newlineFreeText, newLineFreeSubText, checked, onCheckedChange, enabled)
    }
}

@Composable
private fun SwitchThenText(
    modifier: Modifier = Modifier,
    text: String,
    subText: String? = null,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean,
) {
    // Uses the checked value from this composition, so a click reports its opposite; if the caller
    // never updates checked, every click reports the same value.
    val onClick = { toggleChecked(onCheckedChange, checked) }
    // clickable comes before the caller's modifier, so any padding the caller adds lies inside the
    // touch area; IntrinsicSize.Max makes the row as tall as its tallest child.
    Row(
        modifier = Modifier
            .withClick(enabled, onClick)
            .then(modifier.height(IntrinsicSize.Max)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        FdsSwitch(
            modifier = Modifier
                .align(Alignment.Top)
                .padding(
                    top = AvmThemeAccessor.spacings.small,
                    end = AvmThemeAccessor.spacings.medium
                ),
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = enabled
        )
        Column(
            modifier = Modifier.padding(
                top = AvmThemeAccessor.spacings.small + spacing,
                bottom = AvmThemeAccessor.spacings.small,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            body1(text = text)
            // With no sub text the function returns here, so the column holds only the main text.
            if (subText == null) return
            body2(
                text = subText,
                modifier = Modifier.padding(top = AvmThemeAccessor.spacings.small),
                color = getDefaultSubTextColor()
            )
        }
    }
}

@Composable
private fun TextThenSwitch(
    modifier: Modifier = Modifier,
    text: String,
    subText: String? = null,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean,
) {
    val onClick = { toggleCheckedAfterText(onCheckedChange, checked) }
    Column(
        modifier = Modifier
            .withClick(
                enabled = enabled,
                onClick = onClick,
            )
            .then(modifier.height(IntrinsicSize.Max)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AvmThemeAccessor.spacings.small),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the text the width left over after the switch, where it wraps, and
            // keeps the switch at the row's end.
            body1(
                text = text,
                modifier = Modifier
                    .weight(1f)
                    .padding(top = spacing)
            )
            FdsSwitch(
                modifier = Modifier.padding(start = AvmThemeAccessor.spacings.medium),
                checked = checked,
                onCheckedChange = onCheckedChange,
                enabled = enabled
            )
        }
        // The sub text sits under the whole row at full width, not only under the main text.
        if (subText != null) {
            body2(
                text = subText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = AvmThemeAccessor.spacings.small),
                color = getDefaultSubTextColor()
            )
        }
    }
}

/**
 * Toggles the checked state when the switch/row is clicked
 */
private fun toggleChecked(onCheckedChange: (Boolean) -> Unit, checked: Boolean) {
    onCheckedChange(!checked)
}

/**
 * Toggles the checked state when the column [text, switch] is clicked
 */
private fun toggleCheckedAfterText(onCheckedChange: (Boolean) -> Unit, checked: Boolean) {
    onCheckedChange(!checked)
}

/**
 * Adds click handling only if enabled.
 */
private fun Modifier.withClick(enabled: Boolean, onClick: () -> Unit): Modifier {
    // When disabled, the modifier is returned unchanged, so the block takes no clicks; the switch
    // is disabled separately through its own enabled argument.
    return if (enabled) {
        this.then(Modifier.clickable(onClick = { onClick() }))
    } else {
        this
    }
}

/** [FdsTextSwitch] under the name that screens call it by. */
@Composable
fun TextSwitch(
    modifier: Modifier = Modifier,
    text: String,
    subText: String? = null,
    alignment: TextSwitchAlignment = TextSwitchAlignment.Default,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) = FdsTextSwitch(modifier, text, subText, alignment, checked, onCheckedChange, enabled)
