/*
 * Builds a wizard progress screen whose content is driven entirely by one Status value from the
 * caller. The main composable stacks a title, a state-driven Lottie animation, a list of help
 * lines and an optional hint card inside the wizard scaffold. Status flows down to every child: it
 * picks which header is visible, which animation marker plays and which help lines are listed. The
 * only signal going back up is the animation-complete callback, which travels from the animation
 * config to the caller's onAnimationFinished.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.annotation.RawRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import cards.ContentCard

import app.fds.textviews.Body1Text
import app.fds.textviews.FdsNumberedListItem as NumberedListItem
import app.fds.textviews.FdsH4SemiBold as Subtitle1Text

import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.Header
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.WizardList
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

import kotlin.time.Duration.Companion.seconds

import lists.FdsList

import configs.MeshMasterConfig

import ui.theme.AvmThemeAccessor

/**
 * Shows the "connecting & meshing" animation together with a list of progress items.
 * Animation completion is reported via [onAnimationFinished].
 * [showHint] controls whether a hint about expected connection time is rendered.
 * [showIcon] is passed on to that hint.
 */
@Composable
internal fun ActivatingMeshAndLoadingSettingsScreen(
    @RawRes assetsJson: Int,
    @RawRes layoutJson: Int,
    status: Status,
    showHint: Boolean = false,
    showIcon: Boolean = false,
    onAnimationFinished: () -> Unit,
) {
    // The scaffold's content lambda has a column scope, which is why the animation modifier can
    // use align(CenterHorizontally).
    WizardPageScaffold {
        FixedHeightTitle(status = status)

        // The height is capped at 250 dp, so the animation can shrink but never takes more than
        // that from the list below it.
        ConnectingAndMeshingAnimation(
            modifier = Modifier
                .heightIn(max = 250.dp)
                .align(Alignment.CenterHorizontally),
            assetsJson = assetsJson,
            layoutJson = layoutJson,
            status = status,
            onAnimationFinished = { onAnimationFinished() },
        )

        // Success reduces the list to a single navigation line. Every other status, Loading
        // included, shows five progress lines, and the first of them is formatted with the number
        // 3.
        val helpItems =
            when (status) {
                Status.Success -> { listOf(stringResource(R.string.ob_more_repeater_navigation)) }
                else -> {
                    listOf(
                        stringResource(
                            R.string.ob_more_repeater_navigation_sync_settings,
                            3,
                        ),
                        stringResource(R.string.ob_more_repeater_navigation_sync_searching),
                        stringResource(R.string.ob_more_repeater_navigation_sync_trust),
                        stringResource(R.string.ob_more_repeater_navigation_reachability),
                        stringResource(R.string.ob_more_repeater_navigation_delayed),
                    )
                }
            }
        // The list receives a 15 s expected delay and 1 s between items; what it does with them is
        // up to WizardList.
        WizardList(
            items = helpItems,
            expectedDelaySeconds = 15.seconds,
            delayBetweenJobs = 1.seconds,
        )

        // The hint is only composed when the caller asks for it, so with the default false it
        // takes no space at all.
        if (showHint) {
            LongDurationHintCollapsable(
                modifier = Modifier.padding(top = AvmThemeAccessor.dims.fixedInset),
                showIcon = showIcon,
            )
        }
    }
}

/**
 * Both titles are stacked in one box; the hidden one is drawn with zero alpha.
 */
@Composable
private fun FixedHeightTitle(status: Status) {
    // IntrinsicSize.Max sizes the box to its tallest child, so on Success the transparent proceed
    // title still reserves height alongside the success header.
    Box(
        modifier = Modifier.height(IntrinsicSize.Max),
    ) {
        // Only show the header for success.
        val (upper, lower) = when (status) {
            // Pairs are (upper, lower): on Success the success header is visible and the proceed
            // title gets alpha 0; otherwise the proceed title is the visible one.
            Status.Success -> { Modifier.fillMaxWidth(1f) to Modifier.fillMaxWidth(1f).alpha(0f) }
            else -> { Modifier.fillMaxWidth(1f).alpha(0f) to Modifier.fillMaxWidth(1f) }
        }

        // The success header is composed only for Success, so in any other state the box holds
        // just the proceed title.
        if (status is Status.Success) {
            Header(
                text = stringResource(R.string.setup_more_repeater_ob_overlay_title_success),
                status = status,
                modifier = upper,
            )
        }
        // This header is always composed, even when transparent, so it keeps occupying space in
        // the box.
        Header(
            text = stringResource(R.string.ob_more_repeater_proceed_title),
            status = status,
            modifier = lower,
        )
    }
}

/**
 * Shows the mesh animation; the animation step follows [status].
 */
@Composable
private fun ConnectingAndMeshingAnimation(
    modifier: Modifier = Modifier,
    @RawRes assetsJson: Int,
    @RawRes layoutJson: Int,
    status: Status,
    onAnimationFinished: () -> Unit,
) {
    // The config is rebuilt on every recomposition, and its onAnimationComplete forwards to the
    // caller's callback.
    val config = MeshMasterConfig(
        newDeviceAssetId = assetsJson,
        meshMasterAssetId = layoutJson,
        onAnimationComplete = { onAnimationFinished() },
    )
    // toMarker maps state to an animation step: Loading plays INTRO, Success plays SUCCESS, and
    // any other status falls back to INTRO.
    AvmStatefulLottieAnimation<Status, MeshMasterConfig.MeshMasterStep>(
        modifier = modifier,
        animationRes = config.iterationCount,
        state = status,
        config = config,
        toMarker = { currentStatus ->
            when (currentStatus) {
                Status.Loading -> MeshMasterConfig.MeshMasterStep.INTRO
                Status.Success -> MeshMasterConfig.MeshMasterStep.SUCCESS
                else -> MeshMasterConfig.MeshMasterStep.INTRO
            }
        },
    )
}

/**
 * Renders a feedback card with two subtitle and body sections, then a subtitle and a numbered list
 * of the four feedback items.
 */
@Composable
private fun LongDurationHintCollapsable(modifier: Modifier = Modifier, showIcon: Boolean = false) {
    val helpItems =
        listOf(
            R.string.ob_feedback_item1,
            R.string.ob_feedback_item2,
            R.string.ob_feedback_item3,
            R.string.ob_feedback_item4,
        )
    ContentCard(
        title = stringResource(R.string.feedback_title),
        modifier = modifier,
    ) {
        Column {
            Subtitle1Text(text = stringResource(R.string.ob_more_repeater_delay_summary_title))
            Body1Text(text = stringResource(R.string.ob_more_repeater_delay_summary))
            Subtitle1Text(text = stringResource(R.string.ob_more_repeater_delay_reasons_intro))
            Body1Text(text = stringResource(R.string.ob_more_repeater_delay_reasons))
            Subtitle1Text(text = stringResource(R.string.feedback_help_text))
            FdsList {
                // Numbers start at index + 1, so the four resources appear as 1 to 4 in list
                // order.
                helpItems.forEachIndexed { index, resId ->
                    NumberedListItem(number = index + 1, text = stringResource(resId))
                }
            }
        }
    }
}
