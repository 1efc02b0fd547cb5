/*
 * Keeps the composable content for the Wi-Fi press-button instructions as lambdas that are created
 * once in a singleton, so callers reuse the same instances instead of building new ones on each
 * composition. Strings are looked up with stringResource only when a lambda runs inside
 * composition, so the object itself holds no resolved text.
 */
package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Row
import de.zalriza.android.one.pelririo.R
import app.fds.textviews.FdsNumberedListItem
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import app.fds.textviews.FdsBody2SemiBold as fdsBody2SemiBold
import ui.theme.AvmThemeAccessor

internal object WizardStepMeshSetWifiPressButtonSingletons {
    /**
     * Private, and used only as the trailing content of the first numbered item.
     */
    private val numberedListItemLambda: @Composable ColumnScope.() -> Unit = {
        fdsBody2Regular(stringResource(R.string.ee_meshset_connect_wifi_repeater_wps_info_device_manual))
    }
    /**
     * It has a ColumnScope receiver, so the caller must invoke it inside a Column.
     */
    val listLambda: @Composable ColumnScope.() -> Unit = {
        FdsNumberedListItem(
                number = 1,
                text = stringResource(R.string.ee_meshset_connect_wifi_repeater_wps_info_first_step),
                trailingContent = numberedListItemLambda
        )

        FdsNumberedListItem(
                number = 2,
                text = stringResource(R.string.ee_meshset_connect_wifi_repeater_wps_info_second_step)
        )
    }
    /**
     * It has no receiver, so it can be placed anywhere and brings its own Column.
     */
    val columnLambda: @Composable () -> Unit = {
        Column(
                modifier = Modifier
        ) {
            fdsBody2SemiBold(stringResource(R.string.ee_meshset_connect_wifi_repeater_pressbutton_title_wlan))
            fdsBody1Regular(stringResource(R.string.ee_meshset_connect_wifi_repeater_pressbutton_text_wlan_manual))
            // The empty Row has no children; its vertical padding alone separates the two
            // title-and-body sections.
            Row(modifier = Modifier.padding(vertical = AvmThemeAccessor.spacings.top)) {}
            fdsBody2SemiBold(stringResource(R.string.ee_meshset_connect_wifi_repeater_wps_info_header_manual))
            fdsBody1Regular(stringResource(R.string.ee_meshset_connect_wifi_repeater_wps_info_body_manual))
        }
    }
    val singleTextLambda: @Composable () -> Unit = {
        fdsBody1Regular(stringResource(R.string.hint_connect_cables_on_google_tv))
    }
}
