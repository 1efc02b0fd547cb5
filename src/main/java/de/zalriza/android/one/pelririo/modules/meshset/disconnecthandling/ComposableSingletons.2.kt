package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.fds.textviews.Body2Text

object ComposableSingletons {
    /**
     * Kept in an object so every caller reuses one lambda instance instead of building a new one.
     */
    val lambda: @Composable () -> Unit = {
        Body2Text.fdsBody2SemiBold(
            text = stringResource(id = R.string.ee_screen_mesh_set_connect_devices_info_3_headline)
        )
        Body2Text.fdsBody2Regular(
            text = stringResource(id = R.string.ee_screen_mesh_set_connect_devices_info_3_body)
        )
    }
}
