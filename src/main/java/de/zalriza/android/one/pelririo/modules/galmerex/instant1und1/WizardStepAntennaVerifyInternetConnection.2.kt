package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.R as S
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.ErrorLineConfig
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingLineConfig
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLineConfig

import lottie.AnimationState

import configs.StatusConfig

import app.fds.textviews.Body1Text

import ui.theme.AvmThemeAccessor

/**
 * Renders the verification step. The header animation, the connection line and the error section
 * all follow the same status. The retry button's enabled state and its action come from the
 * caller.
 */
@Composable
private fun VerifyAntennaConnection(
    @DrawableRes connectionType: Int,
    status: Status,
    isErrorTextButtonEnabled: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.pagePadding,
                end = AvmThemeAccessor.spacings.pagePadding,
                bottom = AvmThemeAccessor.spacings.pagePadding,
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
    ) {
        HeaderSection(status)

        // Loading and Success get their own line design. Any other status, not only Error, gets
        // the error design.
        val lineDesignPair = determineLineDesign(status)

        ConnectionStateView(
            connectionType = connectionType,
            lineDesignPair = lineDesignPair,
        ) {}

        AnimatedVisibility(
            visible = (status is Status.Success),
        ) {}

        // Only Status.Error shows the error text and retry button. Any other non-Loading,
        // non-Success status gets the error line with no explanation.
        if (status is Status.Error) {
            ErrorSection(isErrorTextButtonEnabled, onClick)
        }
    }
}

/**
 * Marked composable because it reads LocalDensity.current to build the line config.
 */
@Composable
private fun determineLineDesign(status: Status): LineDesignPair = when (status) {
    is Status.Loading -> PendingLineConfig(LocalDensity.current)
    is Status.Success -> SuccessLineConfig(LocalDensity.current)
    else -> ErrorLineConfig(LocalDensity.current)
}

@Composable
private fun HeaderSection(status: Status) {
    Row(
        modifier = Modifier,
    ) {
        AvmInfoTitleText(
            title = stringResource(S.string.verification_in_progress_title),
            modifier = Modifier.weight(1f),
        )

        AvmStatefulLottieAnimation(
            modifier = Modifier.padding(
                horizontal = AvmThemeAccessor.spacings.pagePadding,
                vertical = AvmThemeAccessor.spacings.itemSpacing,
            ),
            lottieConfig = StatusConfig,
            animationRes = StatusConfig.animationRes,
            size = 48.dp,
            status = status,
        ) { it.toStatusType() }
    }
}

/**
 * Mirrors determineLineDesign: Loading maps to PROGRESS, Success to SUCCESS, anything else to
 * ERROR. This keeps the icon and the line in agreement.
 */
private fun Status.toStatusType(): AnimationState = when (this) {
    is Status.Loading -> StatusConfig.StatusStep.PROGRESS
    is Status.Success -> StatusConfig.StatusStep.SUCCESS
    else -> StatusConfig.StatusStep.ERROR
}

/**
 * Emits its children straight into the caller's Column, so it stacks vertically only when called
 * inside one.
 */
@Composable
private fun ErrorSection(
    isErrorTextButtonEnabled: Boolean,
    onClick: () -> Unit,
) {
    Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.sectionSpacing))

    Body1Text(
        text = stringResource(S.string.verification_error_description),
        modifier = Modifier
            .fillMaxWidth(),
    )

    // The button stays visible for the whole error state. isErrorTextButtonEnabled only greys it
    // out, and onClick is passed through unchanged.
    AvmButton(
        modifier = Modifier
            .padding(
                top = AvmThemeAccessor.spacings.sectionSpacing,
                bottom = AvmThemeAccessor.spacings.sectionSpacing,
            )
            .fillMaxWidth(),
        variant = ButtonVariant.PRIMARY,
        text = stringResource(S.string.verification_error_action_retry),
        enabled = isErrorTextButtonEnabled,
        onClick = onClick,
    )

    Body1Text(
        text = stringResource(S.string.verification_error_support),
        modifier = Modifier
            .fillMaxWidth(),
    )

    Body1Text(
        text = stringResource(S.string.verification_error_voucher),
        modifier = Modifier
            .fillMaxWidth(),
    )
}
