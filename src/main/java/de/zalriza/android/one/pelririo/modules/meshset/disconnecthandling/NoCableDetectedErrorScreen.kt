/*
 * Builds the error screen shown when no cable connection is detected: a header with an error
 * status, two description paragraphs, a theme spacer and an illustration. The illustration lays a
 * device image over a horizontal line that runs from the image's centre to the right edge of its
 * box, followed by a Wi-Fi-off icon. The caller passes the device image as a drawable resource id,
 * which goes straight to the illustration.
 */
package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import de.zalriza.android.one.pelririo.modules.meshset.R
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import ui.theme.AvmThemeAccessor

/**
 * The Box takes all row width left after the Wi-Fi-off icon through weight(1f), so the line
 * reaches up to that icon.
 */
@Composable
private fun NoCableConnectedIllustration(@DrawableRes resId: Int) {
    val context = LocalContext.current
    // Kept as a plain Int so it can be halved for the line's coordinates and turned into dp for
    // the image size.
    val imageSize = 72
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.weight(1f)
        ) {
            // line from the centre of the device image to the right edge
            Canvas(modifier = Modifier.fillMaxWidth()) {
                // With imageSize 72 the line starts at x = 36dp and y = 36dp, the centre of the
                // image, since both start at the Box's top-left; it ends at the Canvas width on
                // the same y, so it stays horizontal. Ints are halved, so an odd size rounds down.
                // The Image is declared after the Canvas, so it is drawn on top and hides the left
                // half of the line.
                drawLine(
                    color = Color(context.getColor(R.color.ionl_color_text_subtle)),
                    start = Offset((imageSize / 2).dp.toPx(), (imageSize / 2).dp.toPx()),
                    end = Offset(size.width, (imageSize / 2).dp.toPx()),
                    strokeWidth = 3.dp.toPx()
                )
            }
            Image(
                painter = painterResource(resId),
                contentDescription = null,
                modifier = Modifier.size(imageSize.dp)
            )
        }
        Image(
            painter = painterResource(R.drawable.fds_color_wifi_off),
            contentDescription = null
        )
    }
}

@Composable
internal fun NoCableDetectedErrorScreen(resId: Int) {
    WizardPageScaffold {
        HeaderSectionWithIcon(
            title = stringResource(R.string.neo_mod_mesh_block_wizard_connect_failed),
            state = Status.Error
        )
        fdsBody1Regular(
            text = stringResource(R.string.neo_mod_mesh_block_wizard_connect_failed_description_1)
        )
        fdsBody2Regular(
            text = stringResource(R.string.neo_mod_mesh_block_wizard_connect_failed_description_2)
        )
        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.large))
        // The resource id from the caller is only used here, as the device image of the
        // illustration.
        NoCableConnectedIllustration(resId)
    }
}
