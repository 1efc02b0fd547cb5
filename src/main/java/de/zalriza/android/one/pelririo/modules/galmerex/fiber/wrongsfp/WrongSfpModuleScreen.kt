/*
 * Builds the warning screen for a wrong SFP module, stacked in one column. A warning-status
 * loading header with a synchronise hint sits on top. Below it, a two-item numbered list pairs
 * each instruction with a box illustration: first connect power, then adapt the SFP module at the
 * fiber outlet.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.wrongsfp

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.FritzProductWithOutletFiber
import de.zalriza.android.one.pelririo.views.FritzProductWithOutletPower
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import lists.FdsList
import app.fds.textviews.FdsNumberedListItem

@Composable
fun WrongSfpModuleScreen(brandColorResId: Int) {
    Column {
        LoadingScreen(
            title = stringResource(R.string.ie_noponnoaon_wrong_sfp_module),
            uiState = Status.Warning,
            dynamicStrings = listOf(stringResource(R.string.ie_synchronise_card_video_hint)),
            expectedLoadingLength = DurationLevel.SHORT,
        )
        // List numbers are passed as literals, so adding or reordering items means renumbering
        // them by hand.
        FdsList {
            FdsNumberedListItem(1, stringResource(R.string.ie_noponnoaon_connect_telbevia_to_power)) {
                // Both illustrations take the same brand color resource as their box icon and are
                // drawn inactive.
                FritzProductWithOutletPower(boxIcon = brandColorResId, isActive = false)
            }
            FdsNumberedListItem(2, stringResource(R.string.ie_adapt_sfp_module)) {
                FritzProductWithOutletFiber(boxIcon = brandColorResId, isActive = false)
            }
        }
    }
}
