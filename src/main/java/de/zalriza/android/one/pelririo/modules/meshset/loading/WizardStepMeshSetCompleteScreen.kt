/*
 * Draws the result page of the mesh setup. The public showScreen calls ScreenContent, which places
 * ScreenScaffoldContent inside WizardPageScaffold. Only isMeshedSuccessfully changes what is
 * shown: true shows the connection logo and one message, while false or null hides the logo and
 * shows a neutral message.
 */
package de.zalriza.android.one.pelririo.modules.meshset.loading

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.fds.textviews.Body1Text
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLineConfig
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import androidx.compose.ui.res.stringResource
import ui.theme.AvmThemeAccessor

object WizardStepMeshSetCompleteScreen {
    @Composable
    private fun ScreenContent(
        brandColorResId: Int,
        connectionIconRes: Int,
        isMeshedSuccessfully: Boolean?,
    ) {
        WizardPageScaffold {
            ScreenScaffoldContent(
                isMeshedSuccessfully = isMeshedSuccessfully,
                brandColorResId = brandColorResId,
                connectionIconRes = connectionIconRes
            )
        }
    }

    @Composable
    private fun ScreenScaffoldContent(
        isMeshedSuccessfully: Boolean?,
        brandColorResId: Int,
        connectionIconRes: Int,
    ) {
        val localContext = LocalContext.current
        // Null and false are handled alike. For example, isMeshedSuccessfully = null gives false
        // here, which means no left-side logo and the neutral message.
        val isRepeaterConnected = isMeshedSuccessfully == true
        // The headline always uses the success status, whatever the mesh result is.
        HeaderSectionWithIcon(
            title = stringResource(R.string.ee_mesh_set_repeater_connection_complete_headline),
            state = Status.Success,
        )

        Spacer(Modifier.height(AvmThemeAccessor.spacings.medium))

        ConnectionStateView(
            statusIconRes = brandColorResId,
            lineDesignPair = SuccessLineConfig(localContext),
            toLeftSideLogoId = connectionIconRes.takeIf { isRepeaterConnected }
        )

        Spacer(Modifier.height(AvmThemeAccessor.spacings.large))
        Body1Text(
            text = if (isRepeaterConnected) {
                stringResource(R.string.ee_mesh_set_remove_error_message)
            } else {
                stringResource(R.string.ee_mesh_set_remove_error_neutral_message)
            }
        )
    }

    @Composable
    fun showScreen(
        brandColorResId: Int,
        connectionIconRes: Int,
        isMeshedSuccessfully: Boolean?,
    ) {
        ScreenContent(
            brandColorResId = brandColorResId,
            connectionIconRes = connectionIconRes,
            isMeshedSuccessfully = isMeshedSuccessfully,
        )
    }
}
