/*
 * Builds the closing screen of the repeater flow: a scrollable, centered column with the device
 * header, a heading naming the model, a checklist of labels and a Done button. isSuccess only
 * picks which fixed label list is shown. The button has no behavior of its own and forwards taps
 * to onButtonClick, which defaults to a no-op.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import lists.FdsList
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds_deprecated.fds_molecules.TelbeViaHeader
import de.zalriza.android.adc.fds_deprecated.fds_molecules.TelbeViaHeaderSpacer
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import app.fds.textviews.FdsBulletListItem
import app.fds.textviews.FdsH3SemiBold as fdsH3SemiBold
import ui.theme.AvmThemeAccessor

// Labels shown when a repeater became mesh master versus when none did
private val successIconLabels = listOf(R.string.icon_list_label_2_more_repeater, R.string.icon_list_label_3_more_repeater)
/**
 * The failure list holds only the last entry of the success list, so a success shows two checked
 * bullets and a failure shows one.
 */
private val failureIconLabels = listOf(R.string.icon_list_label_3_more_repeater)

@Composable
internal fun FinalScreen(
    modelName: String,
    isSuccess: Boolean,
    onButtonClick: () -> Unit = {},
) {
    val iconList =
        if (isSuccess) {
            successIconLabels
        } else {
            failureIconLabels
        }

    // Vertical scrolling keeps the button reachable when the content is taller than the screen,
    // and the remembered scroll state keeps the position across recompositions.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(androidx.compose.foundation.rememberScrollState())
                .padding(bottom = AvmThemeAccessor.spacings.spacing1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TelbeViaHeaderSpacer()
        // The header is fixed to the connected state with the badge and internet overlay off,
        // whatever isSuccess is.
        TelbeViaHeader(
            showAttentionBadge = false,
            telbeViaModel = modelName,
            showInternetInfoOverlay = false,
            startInConnected = true,
        )

        Column(
            modifier = Modifier.padding(horizontal = AvmThemeAccessor.spacings.spacing1),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            fdsH3SemiBold(text = stringResource(R.string.telbevia_confug_added_mesh_node_to_mesh, modelName), fillWidth = false)
            FdsList(content = {
                for (text in iconList) {
                    // Every item uses the same check-circle icon and primary text color; only the
                    // label resource differs.
                    FdsBulletListItem(text = stringResource(text), bulletIcon = R.drawable.ic_check_circle_24, bulletColor = AvmThemeAccessor.colors.textPrimary)
                }
            })
            AvmButton(
                modifier = Modifier.fillMaxWidth().padding(top = AvmThemeAccessor.spacings.spacing3),
                text = stringResource(R.string.btn_done),
                buttonType = ButtonVariant.PRIMARY,
                onClick = onButtonClick,
            )
        }
    }
}
