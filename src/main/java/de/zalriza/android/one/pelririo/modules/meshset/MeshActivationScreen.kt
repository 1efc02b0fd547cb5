/*
 * Shows a mesh setup hint screen through ButtonAndLedHintScreen, with a fixed title, description
 * and a full-width image, configured by the RepeaterConnectionHint the caller passes in; the
 * public ShowMeshActivationScreen only forwards the hint to the private layout.
 */
package de.zalriza.android.one.pelririo.modules.meshset

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ButtonAndLedHintScreen
import de.zalriza.android.one.pelririo.views.RepeaterConnectionHint

@Composable
private fun MeshActivationScreen(hint: RepeaterConnectionHint) {
    ButtonAndLedHintScreen(
        title = stringResource(R.string.ee_mesh_third_title),
        description = stringResource(R.string.ee_mesh_start_fourth),
        config = hint,
        additionalContent = {
            Image(
                painterResource(R.drawable.img_mesh_plug_in_at_power_socket),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
            )
        },
    )
}

@Composable
fun ShowMeshActivationScreen(
    hint: RepeaterConnectionHint,
) {
    MeshActivationScreen(hint = hint)
}
