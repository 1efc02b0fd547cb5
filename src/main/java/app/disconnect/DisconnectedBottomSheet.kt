/*
 * Renders a disconnect sheet as a Scaffold: the top bar holds a title chosen through
 * ProductStringHelper from deviceName and showFeedback, and the body screen is chosen by the
 * DisconnectReason. Both body screens get the same device name, feedback flag and click callback,
 * plus the Scaffold's padding so their content starts below the top bar.
 */
package app.disconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Scaffold
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import app.fds.textviews.FdsH4SemiBold as fdsH4SemiBold
import app.product.ProductStringHelper
import de.zalriza.android.one.R
import ui.theme.AppThemeAccessor

@Composable
fun DisconnectedBottomSheetContent(deviceName: String, showFeedback: Boolean, sheetVariant: DisconnectReason, onFeedbackClicked: () -> Unit) {
    val colors = AppThemeAccessor.colors
    val spacings = AppThemeAccessor.spacings
    // The same surface colour sets the Scaffold background and, through contentColorFor, the
    // default content colour, so the two stay matched.
    val background = colors.surface

    Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Box(
                        modifier = Modifier
                                .fillMaxWidth()
                                .background(color = colors.background),
                        contentAlignment = Alignment.Center,
                ) {
                    fdsH4SemiBold(
                        text = ProductStringHelper.selectByProductType(stringArrayResource(R.array.disconnect_sheet_title), deviceName, showFeedback),
                        color = colors.textPrimary,
                    )
                    // A Box layers its children instead of stacking them, so this Spacer does not
                    // add space below the title; it makes the top bar at least sectionSpacing
                    // tall.
                    Spacer(modifier = Modifier.height(spacings.sectionSpacing))
                }
            },
            backgroundColor = background,
            contentColor = contentColorFor(background),
            content = { paddingValues ->
                when (sheetVariant) {
                    // Each DisconnectReason value maps to one body screen, and paddingValues from
                    // the Scaffold is passed on so the body is not drawn under the top bar.
                    DisconnectReason.UNEXPECTED_DISCONNECT -> {
                        UnexpectedDisconnectScreen(deviceName, showFeedback, paddingValues, onFeedbackClicked)
                    }
                    DisconnectReason.WRONG_WIFI -> {
                        WrongWifiScreen(deviceName, showFeedback, paddingValues, onFeedbackClicked)
                    }
                }
            })
}
