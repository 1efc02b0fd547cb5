package de.zalriza.android.one.pelririo.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.fds.textviews.FdsBody2Regular
import ui.theme.AvmThemeAccessor

/** A wizard page's illustration; [fillWidth] stretches it to the page width. */
@Composable
fun Illustration(
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int,
    fillWidth: Boolean = true,
) {
    Image(
        painterResource(imageRes),
        contentDescription = null,
        contentScale = if (fillWidth) ContentScale.FillWidth else ContentScale.Fit,
        modifier = (if (fillWidth) modifier.fillMaxWidth() else modifier)
            .padding(vertical = AvmThemeAccessor.spacings.medium),
    )
}

/**
 * The illustration of pressing the connect (WPS) button on a product, captioned with the
 * product's model name when it is known.
 */
@Composable
fun IllustrationPressButtonFritzProduct(deviceModelName: String?, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Illustration(imageRes = R.drawable.ill_press_connect_button)
        FdsBody2Regular(
            text = stringResource(
                R.string.illustration_press_button_caption,
                deviceModelName ?: stringResource(R.string.connection_hint_repeater_default_name),
            ),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A product at a power outlet ([FritzProductWithOutletPower]) with the text [stringRes] below.
 */
@Composable
fun ProductWithOutletPower(
    modifier: Modifier = Modifier,
    stringRes: Int,
    shouldCenterText: Boolean = true,
) {
    Column(modifier = modifier) {
        FritzProductWithOutletPower(boxIcon = R.drawable.ic_product_telbevia, isActive = true)
        FdsBody2Regular(
            text = stringResource(stringRes),
            modifier = Modifier.fillMaxWidth(),
            textAlign = if (shouldCenterText) TextAlign.Center else TextAlign.Start,
        )
    }
}

/** A page header: [text] with the icon of [status] at its start. */
@Composable
fun Header(text: String, status: Status, modifier: Modifier = Modifier) {
    HeaderSectionWithIcon(title = text, state = status, modifier = modifier)
}
