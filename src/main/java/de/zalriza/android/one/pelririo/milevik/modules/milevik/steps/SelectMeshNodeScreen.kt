/*
 * Two stateless composables from the repeater setup. The first lists the mesh nodes that were
 * found so the user can pick one, and shows a spinner instead while a search or load runs. The
 * second is an error dialog after a failed activation. The caller supplies every value shown and
 * gets the selection, the new search and the dialog choices back through its callbacks, so both
 * redraw only when the caller's state changes.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsH3SemiBold
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import selection.SelectableList
import selection.SelectableListItem
import ui.theme.AvmThemeAccessor

/**
 * The mesh nodes the repeater may connect to, one selectable entry each (model and name), with a
 * spinner while the search runs and a button that searches again.
 */
@Composable
internal fun showSelectMeshNodeScreen(
    titleRes: Int,
    boxInfoLabelModel: String,
    isLoading: Boolean,
    scanDevicesAction: () -> Unit,
    selectedMeshNode: MeshNode?,
    onSelectMeshNode: (MeshNode) -> Unit,
    meshNodes: List<MeshNode>,
    isSearching: Boolean,
) {
    WizardPageScaffold {
        FdsH3SemiBold(text = stringResource(titleRes), fillWidth = false)
        Body1Text(text = stringResource(R.string.ee_screen_more_repeater_select_mesh_node_description, boxInfoLabelModel))
        // Either flag replaces both the list and the search-again button with the spinner, so a
        // new search cannot be started while one runs.
        if (isSearching || isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(AvmThemeAccessor.spacings.large)
                    .align(Alignment.CenterHorizontally),
            )
        } else {
            // selectedIndex comes from indexOf, which uses equals. It is -1 when nothing is
            // selected or the selected node is no longer in the list, and then no entry is marked.
            // Items keep the order of meshNodes, so the index matches.
            SelectableList(
                items = meshNodes.map { node ->
                    SelectableListItem(title = node.modelName, value = node, description = node.friendlyName)
                },
                title = null,
                selectedIndex = meshNodes.indexOf(selectedMeshNode),
                onItemSelected = { item -> item.value?.let(onSelectMeshNode) },
            )
            // Runs scanDevicesAction again; the caller's isSearching flag then switches the screen
            // back to the spinner.
            fdsButton(
                text = stringResource(R.string.ee_screen_more_repeater_select_mesh_node_search_again),
                modifier = Modifier.fillMaxWidth(),
                variant = ButtonVariant.TERTIARY,
                onClick = scanDevicesAction,
            )
        }
    }
}

/**
 * Shown when the repeater's activation over LAN failed with [errorCode]: back to the last step, or
 * back to the start of the repeater's setup. Nothing is shown while errorCode is null.
 */
@Composable
internal fun RepeaterActivationErrorBackDialog(
    errorCode: Int?,
    boxName: String,
    repeaterName: String,
    onBack: () -> Unit,
    onBackToEntry: () -> Unit,
) {
    // The composable emits nothing for a null code, so the dialog disappears as soon as the caller
    // clears errorCode.
    if (errorCode == null) return
    // Back or a tap outside the dialog counts as the back choice and calls onBack, the same as the
    // dismiss button.
    AlertDialog(
        onDismissRequest = onBack,
        title = { Text(stringResource(R.string.ee_screen_more_repeater_activation_error_title)) },
        text = {
            Text(stringResource(R.string.ee_screen_more_repeater_activation_error_text, repeaterName, boxName, errorCode))
        },
        confirmButton = {
            TextButton(onClick = onBackToEntry) {
                // The confirm button leads to onBackToEntry, which restarts the repeater setup
                // rather than going back one step.
                Text(stringResource(R.string.ee_screen_more_repeater_activation_error_restart))
            }
        },
        dismissButton = {
            TextButton(onClick = onBack) { Text(stringResource(R.string.ee_screen_more_repeater_activation_error_back)) }
        },
    )
}
