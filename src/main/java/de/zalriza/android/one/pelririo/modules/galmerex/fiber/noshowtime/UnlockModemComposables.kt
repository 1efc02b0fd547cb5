/*
 * Two composable lambdas, each rendering one body-text paragraph from a string resource, with top
 * padding taken from the theme's list spacing.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import ui.theme.AvmThemeAccessor

// Contents of the two bullet list items shown in the fiber unlock modem step.
internal object UnlockModemComposables {
    /**
     * The ColumnScope receiver means these can only be invoked inside a Column content block,
     * although the body uses nothing from the scope.
     */
    val firstItemContent: @Composable ColumnScope.() -> Unit = {
        val padding = Modifier.padding(top = AvmThemeAccessor.spacings.listSpacing)
        fdsBody2Regular(
            stringResource(R.string.module_wizard_toast_fiber_connect_lan_data_modem_connected_desc),
            padding
        )
    }

    /**
     * Same layout as firstItemContent; only the string resource differs.
     */
    val secondItemContent: @Composable ColumnScope.() -> Unit = {
        val padding = Modifier.padding(top = AvmThemeAccessor.spacings.listSpacing)
        fdsBody2Regular(
            stringResource(R.string.module_wizard_toast_fiber_connect_lan_data_verification_desc),
            padding
        )
    }
}
