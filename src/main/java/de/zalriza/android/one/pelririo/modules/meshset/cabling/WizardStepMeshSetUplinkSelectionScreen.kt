/*
 * Draws the uplink selection list: a title block, a spacer, then one selectable row per router
 * type with its text, description and a connection-state graphic built from the type's icon and
 * the brand color. The index of the selected type becomes the list's initial selection, and that
 * option is reported once through onOptionSelected on entry, so the caller's state matches the
 * highlighted row. Taps are mapped from the row id back to a RouterType and forwarded.
 */
package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.SuccessLineConfig
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.mesh.config.getUplinkResources
import selection.SelectableList
import selection.SelectableListItem
import ui.theme.AvmThemeAccessor
import app.router.info.RouterType

@Composable
private fun WizardStepMeshSetUplinkSelectionScreen(
    @ColorRes brandColorResId: Int,
    selected: RouterType?,
    options: List<RouterType>,
    onOptionSelected: (RouterType) -> Unit,
) {
    val context = LocalContext.current
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(R.string.ee_mesh_uplink_selection_headline),
            subtitle = stringResource(R.string.ee_mesh_uplink_selection_intro),
        )

        Spacer(
            Modifier.padding(
                AvmThemeAccessor.spacings.sectionSpacing,
            ),
        )

        val items = options.map { routerType ->
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = routerType.getUplinkResources().text),
                isEnabled = true,
                description = stringResource(id = routerType.getUplinkResources().description),
                id = routerType,
                trailingContent = {
                    ConnectionStateView(
                        statusIconRes = brandColorResId,
                        lineDesignPair = SuccessLineConfig(context = context),
                        toLeftSideLogoId = routerType.getUplinkResources().icon,
                    )
                },
            )
        }

        // indexOfFirst gives -1 when selected is null or absent, and the coercion turns that into
        // 0. Example: options [ONT] with selected FRITZ_BOX gives -1, so row 0 and ONT are
        // highlighted.
        val preselectedItemIndex = items.indexOfFirst { it.id == selected }.coerceAtLeast(0)
        // Preselect item on start
        LaunchedEffect(Unit) {
            // Keyed on Unit, so this runs once while the page stays composed; later changes to
            // selected or options are not reported again.
            onOptionSelected(options[preselectedItemIndex])
        }

        SelectableList(
            items = items,
            null,
            selectedIndex = preselectedItemIndex,
            onItemSelected = remember(onOptionSelected) {
                {
                    (it.id as RouterType?)
                        ?.also {
                            onOptionSelected(it)
                        }
                }
            },
        )
    }
}

@Composable
fun ShowWizardStepMeshSetUplinkSelectionScreen(
    @ColorRes brandColorResId: Int,
    selected: RouterType?,
    options: List<RouterType>,
    onOptionSelected: (RouterType) -> Unit,
) {
    WizardStepMeshSetUplinkSelectionScreen(
        brandColorResId = brandColorResId,
        selected = selected,
        options = options,
        onOptionSelected = onOptionSelected,
    )
}
