/*
 * Defines composable lambdas as properties of one object. The public lambdas fill content slots: a
 * two-item hint bullet list for a column scope, and a semibold headline followed by regular body
 * text. A private preview wraps a disconnected-state screen in the wizard scaffold.
 */
package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.wizard.WizardScreenScaffold
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import app.fds.textviews.FdsBody2SemiBold as fdsBody2SemiBold
import de.zalriza.android.one.pelririo.R
import app.fds.textviews.FdsBulletListItem
import app.tariff.WifiState

object ComposableSingletons {
    /**
     * Declared as a ColumnScope extension, so it can only be invoked inside a column-style content
     * slot.
     */
    val hintList: @Composable ColumnScope.() -> Unit = {
        FdsBulletListItem(stringResource(de.zalriza.android.one.pelririo.R.string.ee_screen_mesh_set_no_fritz_device_found_hint_1))
        FdsBulletListItem(stringResource(de.zalriza.android.one.pelririo.R.string.ee_screen_mesh_set_no_fritz_device_found_hint_2))
    }

    /**
     * Ignores the padding the scaffold passes in. It renders the screen with
     * WifiState.DISCONNECTED, false and an empty click handler.
     */
    private val previewContent: @Composable (PaddingValues) -> Unit = {
        MeshRepeaterWasNotFoundInWifiScreen(WifiState.DISCONNECTED, false) {
        }
    }

    /**
     * Hands previewContent to the scaffold as its padding-aware content.
     */
    private val preview: @Composable () -> Unit = {
        WizardScreenScaffold(content = previewContent)
    }

    /**
     * Emits headline and body with no layout wrapper, so the caller's parent decides how they are
     * arranged.
     */
    val lambda: @Composable () -> Unit = {
        fdsBody2SemiBold(
            text = stringResource(id = R.string.ee_screen_mesh_set_connect_devices_info_3_headline)
        )
        fdsBody2Regular(
            text = stringResource(id = R.string.ee_screen_mesh_set_connect_devices_info_3_body)
        )
    }
}
