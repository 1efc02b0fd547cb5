package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.wizard.WizardScreen
import app.fds.textviews.FdsBulletListItem
import app.tariff.WifiState

object ComposableSingletons {
    /**
     * Kept as a single value so every caller reuses one lambda instance.
     */
    val hintList: @Composable ColumnScope.() -> Unit = {
        FdsBulletListItem(stringResource(de.zalriza.android.one.pelririo.R.string.ee_screen_mesh_set_no_fritz_device_found_hint_1))
        FdsBulletListItem(stringResource(de.zalriza.android.one.pelririo.R.string.ee_screen_mesh_set_no_fritz_device_found_hint_2))
    }

    private val previewContent: @Composable (PaddingValues) -> Unit = {
        MeshRepeaterNotFoundScreen(WifiState.DISCONNECTED, false) {
        }
    }

    /**
     * Wraps previewContent in WizardScreen, which supplies the padding it expects.
     */
    private val preview: @Composable () -> Unit = {
        WizardScreen(content = previewContent)
    }
}
