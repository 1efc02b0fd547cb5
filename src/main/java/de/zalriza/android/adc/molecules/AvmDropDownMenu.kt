/*
 * Renders a read-only outlined text field that opens a menu of strings below it and reports the
 * chosen position to the caller. The expanded flag and the shown text live in saveable state
 * inside the column; a press on the field, focus gained by the field, or the trailing icon opens
 * the menu, and a menu click or dismissal closes it. The field's measured size feeds the menu's
 * width, and a private modifier caps the menu's height to the screen minus the top and bottom safe
 * drawing insets.
 */
package de.zalriza.android.adc.molecules

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import theme.AppTheme

/**
 * Dropdown menu showing the menu items below a read-only text field.
 *
 * @param modifier to arrange positioning of the element
 * @param menuItems text elements of menu items which will be shown in dropdown menu
 */

@Composable
fun AvmDropDownMenu(
    modifier: Modifier = Modifier,
    menuItems: List<String>,
    onMenuItemSelected: (selectedIndex: Int) -> Unit,
    placeholder: String? = null,
    selectedIndex: Int? = null,
    label: String? = null
) {

    // Resolves the preselected text; an index outside the list, such as 5 in a three-item list or
    // -1, gives null, so the field starts empty.
    var selectedItem = selectedIndex?.let {
        menuItems.getOrNull(it)
    }
    Column(modifier = modifier.fillMaxWidth()) {
        // The initializer runs only when no saved value exists, so the starting text comes from
        // the preselection, and afterwards only a menu click or value change replaces it.
        var textFieldValue = rememberSaveable { mutableStateOf(selectedItem ?: "") }
        val dropDownMenuExpanded = rememberSaveable { mutableStateOf(false) }

        // focus requester of the text field; gaining focus opens the menu
        val focusRequester = remember { FocusRequester() }

        // Read once per composition; it keys the focus effect below and picks the trailing icon.
        val isExpanded = dropDownMenuExpanded.value

        // size of the text field, used as width of the dropdown menu
        var textFieldSize by remember {  mutableStateOf(Size.Zero) }

        // when menu expanded, request focus on the text field
        LaunchedEffect(isExpanded) {
            // Only opening triggers a focus request; closing leaves focus where it is.
            if(isExpanded) {
                focusRequester.requestFocus()
            }
        }

        // a press on the read-only text field opens the menu
        val interactionSource = remember { MutableInteractionSource() }

        // Keyed on the remembered source, so the collector starts once and keeps running for as
        // long as the column stays in composition.
        LaunchedEffect(interactionSource) {

            // Only a release counts as a press here; press start and cancel events fall through
            // the when without effect.
            interactionSource.interactions.collect { interaction ->
                when(interaction) {
                    is PressInteraction.Release -> {
                        dropDownMenuExpanded.value = true
                        focusRequester.requestFocus()
                    }
                }
            }
        }

        OutlinedTextField(
            value = textFieldValue.value,
            onValueChange = {
                textFieldValue.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned {
                    // Stored in pixels; until the first layout this is zero, so the menu width is
                    // 0.dp then.
                    textFieldSize = it.size.toSize()
                }
                .onFocusChanged {
                    // Opens the menu whenever the field gains focus, so focusing through keyboard
                    // navigation opens it as well.
                    if (it.isFocused) {
                        dropDownMenuExpanded.value = true
                    }
                }
                .focusRequester(focusRequester),
            enabled = true,
            readOnly = true,
            label = if (label.isNullOrBlank()) null else {
                {
                    // The lambda is built only when the label has non-blank text, so a null or
                    // blank label leaves the slot empty.
                    Text(label)
                }
            },
            placeholder = if (placeholder.isNullOrBlank()) null else { { Text(placeholder) } },
            interactionSource = interactionSource,
            trailingIcon = {
                // toggles the menu and moves focus to the text field
                val iconRes = if (isExpanded) { ButtonDrawables.up }
                else { ButtonDrawables.down }
                IconButton(onClick = {
                    dropDownMenuExpanded.value = !dropDownMenuExpanded.value
                    focusRequester.requestFocus()
                }) {
                    Icon(
                        painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = AppTheme.colors.onSurface
                    )
                }
            },
            singleLine = true,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = AppTheme.colors.onSurface,
                placeholderColor = AppTheme.colors.hint,
                unfocusedBorderColor = AppTheme.colors.onSurface
            )
        )

        // dropdown menu listing the menu items
        DropdownMenu(
            expanded = dropDownMenuExpanded.value,
            onDismissRequest = { dropDownMenuExpanded.value = false },
            modifier = Modifier.safeDrawingHeightLimit().width(with(LocalDensity.current) {
                // Converts the field's pixel width to dp with the current density, so the menu
                // matches the field's width.
                textFieldSize.width.toDp()
            }
        )) {
            // The index passed back is the position in menuItems, so duplicate strings still
            // report distinct indices.
            menuItems.forEachIndexed { idx, itemInfo ->

                DropdownMenuItem(
                    onClick = {
                        // close our dropdown menu after we entered selectable object
                        dropDownMenuExpanded.value = false

                        textFieldValue.value = itemInfo

                        onMenuItemSelected(idx)
                    }) {

                    // The click above closes the menu, shows this item's text in the field, then
                    // reports the index, in that order.
                    Text(itemInfo, color = AppTheme.colors.onSurface)
                }
            }
        }
    }
}

// limits the height to the screen height without the safe drawing insets
@Composable
private fun Modifier.safeDrawingHeightLimit(): Modifier {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val screenHeight = with (density) {
        // Screen height in dp converted to pixels, e.g. 800dp at density 2 gives 1600px.
        configuration.screenHeightDp.dp.toPx()
    }
    // Insets come in pixels and are subtracted before converting back, e.g. 1600px minus 48px top
    // and 32px bottom gives 1520px, which is 760dp.
    return heightIn(
        max = with(density) {
            (screenHeight - WindowInsets.safeDrawing.getTop(density)
                - WindowInsets.safeDrawing.getBottom(density)).toDp()
        }
    )
}
