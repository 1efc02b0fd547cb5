/*
 * Renders one row for a supported telephony number: a status animation driven by its setup state,
 * the number, a flexible spacer and, when allowed, a delete icon. mapState turns the setup state
 * into the animation's marker and throws on a null state. Clicking the icon only calls onDelete,
 * so removing the number is up to the caller.
 */
package app.telephony

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.animation.Marker
import app.fds.textviews.Body1Text
import configs.StatusConfig
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import telephony.SetupState2
import telephony.SupportedTelephonyNumber
import ui.theme.AvmThemeAccessor

/**
 * The caller's modifier is applied to the Row and is also chained onto the text, spacer and icon.
 */
@Composable
fun TelephonyItem(
    modifier: Modifier = Modifier,
    supportedNumber: SupportedTelephonyNumber,
    onDelete: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = AvmThemeAccessor.spacings.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AvmStatefulLottieAnimation(
            modifier = Modifier.padding(
                top = AvmThemeAccessor.spacings.k,
                bottom = AvmThemeAccessor.spacings.k,
            ),
            statusIcon = StatusConfig.animationRes,
            size = 48.dp,
            state = supportedNumber.setupState,
            config = StatusConfig,
            stateMapper = { it.mapState() },
        )
        // IntrinsicSize.Max gives the number the width it needs on one line.
        Body1Text(
            text = supportedNumber.number,
            modifier = modifier.width(IntrinsicSize.Max),
        )
        // weight(1f) takes the remaining row width, which pushes the delete icon to the end.
        Spacer(
            modifier =
            modifier
                .weight(1f)
                .width(AvmThemeAccessor.spacings.i),
        )
        // The icon is hidden while loading and for read-only numbers; a null state still shows it.
        if (supportedNumber.setupState != SetupState2.LOADING && !supportedNumber.isReadOnly) {
            // With no content description, the icon has no spoken label.
            Icon(
                painter = painterResource(id = R.drawable.fds_ic_delete_24),
                contentDescription = null,
                modifier = modifier
                    .padding(horizontal = AvmThemeAccessor.spacings.l)
                    .clickable { onDelete() },
                tint = AvmThemeAccessor.colors.c,
            )
        }
    }
}

/**
 * LOADING, SUCCESS and FAILED each map to their marker; null or any other value throws
 * IllegalStateException.
 */
private fun SetupState2?.mapState(): Marker =
    when (this) {
        SetupState2.LOADING -> StatusConfig.StatusStep.PROGRESS
        SetupState2.SUCCESS -> StatusConfig.StatusStep.SUCCESS
        SetupState2.FAILED -> StatusConfig.StatusStep.ERROR
        else -> throw IllegalStateException("telephonyState should not be null")
    }
