package de.zalriza.android.one.pelririo.views

import androidx.annotation.RawRes
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import configs.IntroLoadingConfig
import configs.SingleAssetConfig
import configs.StatusConfig
import de.zalriza.android.adc.animation.animations.composables.AvmLottieAnimation
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import kotlinx.coroutines.delay
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import ui.theme.AvmThemeAccessor

/**
 * Saving screen with a status-driven banner animation and optional rotating sub-texts below it.
 * Each sub-text stays for displayDuration and then crossfades over 2 seconds.
 */
@Composable
fun SavingScreen(
    title: String,
    layoutId: Int,
    uiState: Status,
    showLoadingIcon: Boolean,
    dynamicStrings: List<String>? = null,
    displayDuration: Duration = 10.seconds,
    onAction: () -> Unit = {}
) {
    WizardPageScaffold {
        LoadingTitle(
            title = title,
            showLoadingIcon = showLoadingIcon,
            uiState = uiState
        )
        // Lottie animation
        val bannerLottieItemConfig = IntroLoadingConfig(
            deviceAssetId = layoutId,
            onAnimationComplete = onAction
        )
        AvmStatefulLottieAnimation<_, IntroLoadingConfig.IntroStep>(
            modifier = Modifier
                .heightIn(max = 250.dp)
                .align(Alignment.CenterHorizontally),
            animationRes = bannerLottieItemConfig.iterationCount,
            state = uiState,
            config = bannerLottieItemConfig,
            toMarker = { it.toBannerState() }
        )
        // Skipped for null or empty lists, so DynamicLoadingSubText never gets an empty list.
        if (!dynamicStrings.isNullOrEmpty()) {
            DynamicLoadingSubText(
                dynamicStrings = dynamicStrings,
                displayDuration = displayDuration,
                transitionDuration = 2.seconds,
                shouldLoop = true
            )
        }
    }
}

/**
 * Loading plays the intro marker, and every other status, including Error and Success, plays the
 * loading marker.
 */
private fun Status.toBannerState(): IntroLoadingConfig.IntroStep = when {
    this == Status.Loading -> IntroLoadingConfig.IntroStep.INTRO
    else -> IntroLoadingConfig.IntroStep.LOADING
}

/**
 * Composable to display dynamic sub-text with smooth transitions between strings.
 *
 * @param dynamicStrings List of strings to show, transitioning between them one-by-one in fixed order.
 * @param displayDuration Duration each string should be visible before transitioning.
 * @param transitionDuration Duration of the transition animation between strings.
 * @param shouldLoop Whether the list should cycle continuously (default: true).
 * @param highlighted Whether the text should be highlighted with primary color.
 */
@Composable
fun DynamicLoadingSubText(
    dynamicStrings: List<String>,
    displayDuration: Duration,
    transitionDuration: Duration,
    shouldLoop: Boolean = true,
    highlighted: Boolean = false
) {
    var currentStringIndex by remember { mutableIntStateOf(0) }

    // Keyed on Unit, so the loop starts once and keeps the displayDuration, shouldLoop and list
    // size from the first composition. Later changes to them do not restart it. With shouldLoop
    // false the first string stays visible for good.
    LaunchedEffect(Unit) {
        while (shouldLoop) {
            delay(displayDuration)
            // Wraps back to the start. For example, with 3 strings index 2 becomes 0. An empty
            // list would throw ArithmeticException here, which is why every caller passes a
            // non-empty list.
            currentStringIndex = (currentStringIndex + 1).mod(dynamicStrings.size)
        }
    }

    val maxTextWidth = 480.dp
    // Falls back to the first string if the list has shrunk below the index captured by the
    // effect. first() throws on an empty list.
    val currentText = dynamicStrings.getOrNull(currentStringIndex) ?: dynamicStrings.first()

    Crossfade(
        targetState = currentText,
        animationSpec = tween(durationMillis = transitionDuration.inWholeMilliseconds.toInt())
    ) { targetStateText ->
        val modifier = Modifier
            .fillMaxWidth()
            .widthIn(max = maxTextWidth)
        val color =
            if (highlighted) AvmThemeAccessor.colors.primary else AvmThemeAccessor.colors.textPrimary

        fdsBody1Regular(
            text = targetStateText,
            modifier = modifier,
            textAlign = TextAlign.Center,
            color = color
        )
    }
}

/**
 * Short Loading Screen - displays loading state with title and optional image.
 */
@Composable
private fun ShortLoadingScreen(
    title: String,
    subtitle: String? = null,
    height: Dp = 100.dp,
    showLoadingIcon: Boolean = true,
    uiState: Status = Status.Loading,
    @RawRes iconRes: Int? = null,
    message: String? = null
) {
    WizardPageScaffold {
        LoadingTitle(
            title = title, showLoadingIcon = showLoadingIcon,
            uiState = uiState
        )
        // Optional image section
        if (iconRes != null) {
            // Centres the image horizontally and adds large bottom spacing before the subtitle.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = AvmThemeAccessor.spacings.large),
                horizontalArrangement = Arrangement.Center
            ) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = height),
                    alignment = Alignment.TopCenter
                )
            }
        }

        // Subtitle text
        if (subtitle != null) fdsBody1Regular(
            subtitle,
        ) else fdsBody1Regular(
            stringResource(R.string.progress_screen_message)
        )

        // Optional message text
        if (!message.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))
            fdsBody1Regular(
                text = message ?: stringResource(R.string.loading_screen_default_message),
                color = AvmThemeAccessor.colors.primary
            )
        }
    }
}

/**
 * Loading Screen - displays loading state with title and optional lottie animation.
 *
 * @param title Title text to display
 * @param expectedLoadingLength enum of durations to categorize loading time
 * @param iconRes Optional raw resource ID for lottie animation
 * @param showLoadingIcon Whether to show the loading icon in the title
 * @param uiState Current status of the loading state
 * @param dynamicStrings Optional list of strings to display and transition between
 * @param displayDuration Duration each string should be visible before transitioning
 * @param message Optional message text to display below
 */
@Composable
fun LoadingScreen(
    title: String,
    expectedLoadingLength: DurationLevel,
    @RawRes iconRes: Int? = null,
    showLoadingIcon: Boolean = true,
    uiState: Status = Status.Loading,
    dynamicStrings: List<String>? = null,
    displayDuration: Duration = 10.seconds,
    message: String? = null
) {
    // SHORT and MEDIUM show only the first dynamic string and never rotate, so displayDuration has
    // no effect there. SHORT keeps the default 100.dp image height and always shows the loading
    // icon. MEDIUM uses 250.dp and honours showLoadingIcon.
    when (expectedLoadingLength) {
        DurationLevel.SHORT -> ShortLoadingScreen(
            title = title,
            subtitle = dynamicStrings?.firstOrNull(),
            uiState = uiState,
            iconRes = iconRes,
            message = message
        )
        DurationLevel.MEDIUM -> ShortLoadingScreen(
            title = title,
            subtitle = dynamicStrings?.firstOrNull(),
            height = 250.dp,
            showLoadingIcon = showLoadingIcon,
            uiState = uiState,
            iconRes = iconRes,
            message = message
        )
        DurationLevel.LONG -> LongLoadingScreen(
            title = title,
            layoutId = (iconRes)!!,
            showLoadingIcon = showLoadingIcon,
            uiState = uiState,
            dynamicStrings = dynamicStrings,
            displayDuration = displayDuration,
            message = message
        )
    }
}

/**
 * Shared loading title composable used by all loading screen variants.
 * Displays the title text with an optional loading icon.
 */
@Composable
private fun LoadingTitle(title: String, showLoadingIcon: Boolean = true, uiState: Status) {
    Row {
        AvmInfoTitleText(
            modifier = Modifier.weight(1f),
            title,
        )
        if (showLoadingIcon) {
            AvmStatefulLottieAnimation<_, StatusConfig.StatusStep>(
                modifier = Modifier.Companion.padding(
                    horizontal = AvmThemeAccessor.spacings.medium,
                    vertical = AvmThemeAccessor.spacings.small
                ),
                animationRes = StatusConfig.layoutId,
                size = 48.dp,
                state = uiState,
                config = StatusConfig,
                toMarker = { it.toLoadingIconState() }
            )
        }
    }
}

/**
 * Maps each known status to its icon marker. Any other status throws IllegalStateException.
 */
private fun Status.toLoadingIconState(): StatusConfig.StatusStep {
    return when {
        this == Status.Info -> StatusConfig.StatusStep.INFO
        this == Status.Error -> StatusConfig.StatusStep.ERROR
        this == Status.Loading -> StatusConfig.StatusStep.PROGRESS
        this == Status.Success -> StatusConfig.StatusStep.SUCCESS
        this == Status.Warning -> StatusConfig.StatusStep.WARNING
        else -> error("loadingState should not be null")
    }
}

/**
 * Long Loading Screen - displays loading state with title and a lottie animation.
 *
 * @param title Title text to display
 * @param layoutId Raw resource ID for lottie animation
 * @param showLoadingIcon Whether to show the loading icon in the title
 * @param uiState Current status of the loading state
 * @param dynamicStrings Optional list of strings to display and transition between
 * @param displayDuration Duration each string should be visible before transitioning
 * @param message Optional message text to display below
 */
@Composable
private fun LongLoadingScreen(
    title: String,
    @RawRes layoutId: Int,
    showLoadingIcon: Boolean,
    uiState: Status = Status.Loading,
    dynamicStrings: List<String>? = null,
    displayDuration: Duration = 10.seconds,
    message: String? = null
) {
    WizardPageScaffold {
        LoadingTitle(
            title = title,
            showLoadingIcon = showLoadingIcon,
            uiState = uiState
        )

        AvmLottieAnimation(
            modifier = Modifier
                .heightIn(max = 250.dp)
                .align(Alignment.CenterHorizontally),
            animationConfiguration = SingleAssetConfig(layoutId)
        )
        // A non-empty message replaces the dynamic strings
        val strings = if (!message.isNullOrEmpty()) { listOf(message) } else dynamicStrings
        // Sub texts layout
        if (!strings.isNullOrEmpty()) {
            DynamicLoadingSubText(
                dynamicStrings = strings,
                displayDuration = displayDuration,
                transitionDuration = 2.seconds,
                shouldLoop = true,
                highlighted = !message.isNullOrEmpty()
            )
        }
    }
}
