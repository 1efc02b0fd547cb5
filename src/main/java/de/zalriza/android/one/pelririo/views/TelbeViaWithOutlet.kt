/*
 * Draws a horizontal device chain in one row: the box image, a divider stretching over the free
 * width, the primary product icon, an add or remove outlet glyph chosen by isActive, and the
 * secondary icon. Two wrappers fix the primary and secondary drawables for a power variant and a
 * fiber variant. The power variant takes its outlet image from the default locale's country
 * through getOutletIconForCountry.
 */
package de.zalriza.android.one.pelririo.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ui.theme.AvmThemeAccessor
import java.util.Locale

/**
 * Every child is centred vertically and has a null contentDescription. Width is fixed for the box
 * image (72dp), the primary icon (33x24dp) and the 20dp glyph.
 */
@Composable
fun FritzProductWithOutlet(
    modifier: Modifier = Modifier,
    boxIcon: Int,
    primaryIcon: Int,
    secondaryIcon: Int,
    isActive: Boolean
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
    ) {
        Image(
            painter = painterResource(boxIcon),
            contentDescription = null,
            modifier = Modifier
                .size(72.dp)
                .align(Alignment.CenterVertically),
        )


        // weight(1f) lets the 2dp divider take whatever width the other children leave, so the gap
        // between box and product grows with the row's fillMaxWidth.
        Divider(
            modifier = Modifier
                .height(2.dp)
                .align(Alignment.CenterVertically)
                .weight(1f),
            color = AvmThemeAccessor.colors.divider
        )

        Image(
            painter = painterResource(primaryIcon),
            contentDescription = null,
            modifier = Modifier
                .size(33.dp, 24.dp)
                .align(Alignment.CenterVertically),
        )

        // Both branches use the same padding and 20dp size, so toggling isActive only swaps the
        // glyph and its tint and never shifts the layout. Inactive shows the remove glyph with the
        // inactive tint.
        if (!isActive) {
            Icon(
                painter = painterResource(R.drawable.ic_remove_outlet),
                contentDescription = null,
                modifier = Modifier
                    .padding(AvmThemeAccessor.spacing.iconPadding)
                    .size(20.dp)
                    .align(Alignment.CenterVertically),
                tint = AvmThemeAccessor.colors.inactiveIcon
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_add_outlet),
                contentDescription = null,
                modifier = Modifier
                    .padding(AvmThemeAccessor.spacing.iconPadding)
                    .size(20.dp)
                    .align(Alignment.CenterVertically),
                tint = AvmThemeAccessor.colors.activeIcon
            )
        }

        // This image has no size modifier, so it keeps the drawable's intrinsic size. Only its end
        // gets padding.
        Image(
            painter = painterResource(secondaryIcon),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    end = AvmThemeAccessor.spacing.iconPadding
                )
                .align(Alignment.CenterVertically),
        )

    }
}

@Composable
fun FritzProductWithOutletPower(
    modifier: Modifier = Modifier,
    boxIcon: Int,
    isActive: Boolean
) {
    // getOutletIconForCountry() runs with its default argument, so the outlet drawable follows
    // Locale.getDefault() each time this composes.
    FritzProductWithOutlet(
        modifier = modifier,
        boxIcon = boxIcon,
        primaryIcon = R.drawable.ic_fritzdect_social_245,
        secondaryIcon = getOutletIconForCountry(),
        isActive = isActive
    )
}

@Composable
fun FritzProductWithOutletFiber(
    modifier: Modifier = Modifier,
    boxIcon: Int,
    isActive: Boolean
) {
    // Unlike the power variant, the secondary icon here is the fixed ic_telbevia drawable and does
    // not depend on the locale.
    FritzProductWithOutlet(
        modifier = modifier,
        boxIcon = boxIcon,
        primaryIcon = R.drawable.ic_fritzdect_social_243,
        secondaryIcon = R.drawable.ic_telbevia,
        isActive = isActive
    )
}

// Picks the outlet drawable matching the plug type of the given country code.
fun getOutletIconForCountry(code: String = Locale.getDefault().country): Int {
    // Matching is exact and case-sensitive. For example, "IE" gives ic_outlet_gb, while "FR" or a
    // lowercase "ie" falls to else and gets ic_outlet_de.
    return when (code) {
        "DE" -> R.drawable.ic_outlet_de
        "GB", "IE", "AE" -> R.drawable.ic_outlet_gb
        "AU", "NZ" -> R.drawable.ic_outlet_au
        "CH", "LI" -> R.drawable.ic_outlet_ch
        else -> R.drawable.ic_outlet_de
    }
}
