/*
 * Renders the home screen header: a blurred colour backdrop, a device animation with the device
 * image over it, and a banner with a status icon, a headline and a subtitle. The two wrapper entry
 * points differ only in the colour set and the status icon composable they pass into the shared
 * private header. That header reads the device name, activity status and firmware from the view
 * model as lifecycle-aware state and passes them down. The device name selects the icon and the
 * animation variant, the activity state selects online or offline texts and colours, and the
 * internet state picks the headline and icon. Nothing is stored here; every value is recomputed on
 * recomposition.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.adc.animation.animations.composables.AvmLottieAnimationResource
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle
import de.zalriza.android.branolia.homescreen.ui.components.ConnectionStateFactory as HeaderAnimationConfig
import de.zalriza.android.branolia.homescreen.ui.R
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenHeaderViewModel
import icons.DeviceIconMapper
import Ha.animateAlphaOnLoading
import Ha.animateColorOnLoading
import Ha.fadeIn
import homescreen.ActiveState
import homescreen.InternetState
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import app.home.model.ProcessState
import lottieresources.LottieResources
import app.product.ProductStringHelper
import app.fds.textviews.captionRegular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import app.fds.textviews.FdsH4SemiBold as fdsH4SemiBold
import ui.theme.AvmThemeAccessor

/**
 * Online variant: uses the regular spotlight colours and a black banner, and fills the icon slot
 * with an icon driven by the internet state.
 */
@Composable
internal fun HomeScreenHeaderActive(
    homeScreenHeaderViewModel: HomeScreenHeaderViewModel,
    loadingState: ProcessState,
    deviceLinkStatus: InternetState
) {
    HomeScreenHeader(
        homeScreenHeaderViewModel = homeScreenHeaderViewModel,
        loadingState = loadingState,
        deviceLinkStatus = deviceLinkStatus,
        spotlightTop = HomeScreenTheme.localColors.header_spotlight_left,
        spotlightClip = HomeScreenTheme.localColors.header_spotlight_center,
        spotlightBottom = HomeScreenTheme.localColors.header_spotlight_right,
        boxBackgroundColor = Color.Black
    ) {
        HeaderStatusIconActive(
            linkStatus = deviceLinkStatus,
            loadingState = loadingState
        )
    }
}

/**
 * Offline variant: uses the _offline colour set for spotlights and banner, and a fixed disconnect
 * icon that ignores the link status, though the link status is still passed to the shared header.
 */
@Composable
internal fun HomeScreenHeaderInactive(
    homeScreenHeaderViewModel: HomeScreenHeaderViewModel,
    loadingState: ProcessState,
    deviceLinkStatus: InternetState
) {
    HomeScreenHeader(
        homeScreenHeaderViewModel = homeScreenHeaderViewModel,
        loadingState = loadingState,
        deviceLinkStatus = deviceLinkStatus,
        spotlightTop = HomeScreenTheme.localColors.header_spotlight_left_offline,
        spotlightClip = HomeScreenTheme.localColors.header_spotlight_center_offline,
        spotlightBottom = HomeScreenTheme.localColors.header_spotlight_right_offline,
        boxBackgroundColor = HomeScreenTheme.localColors.header_banner_offline,
    ) {
        HeaderStatusIconInactive(
            loadingState = loadingState,
        )
    }
}

/**
 * Shared layout for both variants; statusIcon is the slot the wrapper fills, and it is invoked
 * inside the banner row next to the headline.
 */
@Composable
private fun HomeScreenHeader(
    homeScreenHeaderViewModel: HomeScreenHeaderViewModel,
    loadingState: ProcessState,
    deviceLinkStatus: InternetState,
    spotlightTop: Color,
    spotlightClip: Color,
    spotlightBottom: Color,
    boxBackgroundColor: Color,
    statusIcon: @Composable () -> Unit
) {

    // Collected with the lifecycle, so the flows are only collected while the owner is at least
    // started; each new value recomposes the header.
    val deviceName by homeScreenHeaderViewModel.deviceName.collectAsStateWithLifecycle()
    val connectionStatus by homeScreenHeaderViewModel.status.collectAsStateWithLifecycle()
    val firmwareVersion by homeScreenHeaderViewModel.firmware.collectAsStateWithLifecycle()

    // Width fills the parent but is capped at 354dp; the spotlights below match this box's size,
    // so they cover the whole header including the banner.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .widthIn(0.dp, 354.dp)
    ) {
        // Emitted first so the column after it paints on top of the glow.
        HomeScreenHeaderSpotlights(
            modifier = Modifier.matchParentSize(),
            spotlightTop = spotlightTop,
            spotlightClip = spotlightClip,
            spotlightBottom = spotlightBottom
        )

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // header animation content
            Box(
                modifier = Modifier
                    .fadeIn(deviceName.isNotEmpty())
                    .fillMaxWidth()
                    .heightIn(0.dp, 180.dp),
                contentAlignment = Alignment.Center
            ) {
                // Animation and device image share one box; the image is emitted second and is
                // drawn over the animation, and both are keyed off the same device name.
                HeaderAnimation(
                    modifier = Modifier.matchParentSize(),
                    deviceModelName = deviceName,
                    connectionStatus = connectionStatus
                )

                HomeScreenHeaderDeviceIcon(
                    modifier = Modifier
                        .size(width = 180.dp, height = 180.dp),
                    deviceModelName = deviceName
                )
            }

            // The firmware flow is passed in as deviceName; inside, that parameter is only shown
            // as the subtitle when the device is active and connected, while deviceModelName
            // carries the device name.
            HomeScreenHeaderStatusInformation(
                internetState = deviceLinkStatus,
                connectionState = connectionStatus,
                processState = loadingState,
                deviceName = firmwareVersion,
                deviceModelName = deviceName,
                boxBackgroundColor = boxBackgroundColor,
                statusIcon = statusIcon,
            )
        }
    }
}

@Composable
private fun HomeScreenHeaderSpotlights(
    modifier: Modifier = Modifier,
    spotlightTop: Color,
    spotlightClip: Color,
    spotlightBottom: Color
) {
    Box(
        modifier = modifier
    ) {
        // Two rectangles on a 340x287dp canvas, blurred by 120dp so their edges merge into soft
        // glows; the Rectangle edge treatment clips the blur to the canvas bounds.
        Canvas(
            modifier = Modifier
                .align(Alignment.Center)
                .size(width = 340.dp, height = 287.dp)
                .blur(120.dp, BlurredEdgeTreatment.Rectangle)
        ) {
            val spotlightTopRadius = 182.dp.toPx()
            val spotlightBottomRadius = 227.dp.toPx()
            // Despite the names, these are the width and height shared by both rectangles,
            // 182x227dp.
            val radii = Size(spotlightTopRadius, spotlightBottomRadius)

            // Left rectangle spans x 0..182dp and y 60..287dp, so it ends exactly at the canvas
            // bottom (60+227=287).
            drawRect(
                color = spotlightTop,
                topLeft = Offset(0.0f, 60.dp.toPx()),
                size = radii
            )

            // Right rectangle spans x 158..340dp and y 0..227dp, ending at the right edge
            // (158+182=340); the two overlap by 24dp horizontally in the middle.
            drawRect(
                color = spotlightBottom,
                topLeft = Offset(158.dp.toPx(), 0.0f),
                size = radii
            )
        }

        // Smaller, less blurred fill of the clip colour, drawn after the first canvas and centred,
        // so it sits over the middle where the two rectangles meet.
        Canvas(
            modifier = Modifier
                .align(Alignment.Center)
                .size(width = 280.dp, height = 260.dp)
                .blur(68.dp, BlurredEdgeTreatment.Rectangle)
        ) {
            drawRect(
                color = spotlightClip,
                size = Size(
                    size.width,
                    size.height
                )
            )
        }
    }
}

@Composable
private fun HomeScreenHeaderStatusInformation(
    internetState: InternetState,
    connectionState: ActiveState,
    processState: ProcessState,
    deviceName: String,
    deviceModelName: String,
    boxBackgroundColor: Color,
    statusIcon: @Composable () -> Unit,
) {
    // Fades in on the same non-empty device name condition as the animation box, and paints the
    // variant's banner colour behind the texts.
    Column(
        modifier = Modifier
            .fadeIn(deviceModelName.isNotEmpty())
            .fillMaxWidth()
            .background(boxBackgroundColor),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(
            modifier = Modifier
                .height(AvmThemeAccessor.spacings.gap),
        )
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // Headline choice: INACTIVE uses the product-specific offline text; otherwise the
            // internet state decides, e.g. ACTIVE with INTERNET_CONNECTED gives the connected
            // headline.
            val localizedDeviceName =
                when (connectionState) {
                    ActiveState.INACTIVE -> {
                        // With no device name yet, the headline stays empty instead of looking up
                        // a product string for a blank model.
                        if (deviceModelName.isNotEmpty()) {
                            // Picks the entry of the offline headline array that matches the
                            // product type, using the device name as the model.
                            ProductStringHelper.selectByProductType(
                                stringArrayResource(R.array.offlineHeadlineDevice),
                                deviceModelName
                            )
                        } else {
                            ""
                        }
                    }

                    else -> {
                        when (internetState) {
                            InternetState.INTERNET_CONNECTED -> stringResource(
                                R.string.onlineHeadlineConnected
                            )

                            // Connecting and unavailable both show the connect headline; any other
                            // state that is not connected falls through to disconnected.
                            InternetState.INTERNET_CONNECTING, InternetState.INTERNET_UNAVAILABLE -> stringResource(
                                R.string.onlineHeadlineConnect
                            )

                            else -> stringResource(
                                R.string.onlineHeadlineDisconnected
                            )
                        }
                    }
                }

            val deviceNameFontColor =
                when (connectionState) {
                    ActiveState.INACTIVE -> HomeScreenTheme.localColors.header_banner_title_text_offline
                    else -> HomeScreenTheme.localColors.header_banner_title_text
                }

            // The slot icon is emitted before the headline, so it sits to its left in the centred
            // row.
            statusIcon.invoke()

            fdsH4SemiBold(
                text = localizedDeviceName,
                modifier = Modifier
                    .animateAlphaOnLoading(processState),
                color = if (processState == ProcessState.RUNNING) {
                    animateColorOnLoading(processState, ItemTextStyle.BODY1)
                } else {
                    deviceNameFontColor
                },
                paddings = PaddingValues(
                    vertical = AvmThemeAccessor.spacings.textVertical,
                    horizontal = AvmThemeAccessor.spacings.gap
                ),
                textAlign = TextAlign.Center,
            )
        }

        // Subtitle: offline shows the offline headline formatted with the current clock time;
        // online shows the firmware only when connected, so INTERNET_CONNECTING gives an empty
        // subtitle.
        val localizedFirmwareVersion =
            when (connectionState) {
                ActiveState.INACTIVE -> {
                    stringResource(
                        R.string.offlineHeadline,
                        currentTime
                    )
                }
                else -> {
                    when (internetState) {
                        InternetState.INTERNET_CONNECTED -> deviceName
                        else -> ""
                    }
                }
            }

        val captionColor =
            when (connectionState) {
                ActiveState.INACTIVE -> HomeScreenTheme.localColors.header_banner_subtitle_text_offline
                else -> HomeScreenTheme.localColors.header_banner_subtitle_text
            }

        // Offline uses the body style for its time message and online uses the caption style; both
        // share the same padding, colour and loading alpha.
        when (connectionState) {
            ActiveState.INACTIVE -> {
                fdsBody2Regular(
                    text = localizedFirmwareVersion,
                    modifier = Modifier
                        .animateAlphaOnLoading(processState),
                    padding = PaddingValues(
                        vertical = AvmThemeAccessor.spacings.textVertical,
                        horizontal = AvmThemeAccessor.spacings.gap
                    ),
                    color = captionColor,
                )
            }

            else -> {
                captionRegular(
                    text = localizedFirmwareVersion,
                    modifier = Modifier
                        .animateAlphaOnLoading(processState),
                    padding = PaddingValues(
                        vertical = AvmThemeAccessor.spacings.textVertical,
                        horizontal = AvmThemeAccessor.spacings.gap
                    ),
                    color = captionColor,
                )
            }
        }

        // Bottom spacer mirrors the top one, so the banner content has the same gap above and
        // below.
        Spacer(
            modifier = Modifier
                .height(AvmThemeAccessor.spacings.gap),
        )
    }
}

/**
 * Resolves the large coloured icon for a model name; a null result means no icon is mapped, and
 * the animation and the image then both emit nothing.
 */
private fun getDeviceModelIcon(deviceModelName: String): Int? {
    return DeviceIconMapper.getIconResId(
        model = deviceModelName,
        size = DeviceIconMapper.IconSize.COLORED_LARGE,
        false
    )
}

/**
 * Computed on every read, so the offline subtitle shows the time of the latest recomposition
 * rather than a live clock; the format is 24-hour with two digits, e.g. 9:05 pm gives 21:05.
 */
private val currentTime: String
    get() {
        val time = LocalTime.now()

        val formatter = DateTimeFormatter.ofPattern("HH:mm")
        return time.format(formatter)
    }

@Composable
fun HeaderAnimation(
    modifier: Modifier = Modifier,
    deviceModelName: String,
    connectionStatus: ActiveState
) {
    // No animation is shown unless the device has a mapped icon, since the variant choice depends
    // on that icon id.
    getDeviceModelIcon(deviceModelName)?.let { iconResId ->
        // these device icons are shown with the alternative header animation
        val usesAlternativeAnimation = arrayOf(
            R.drawable.ic_device_variant_1,
            R.drawable.ic_device_variant_2,
            R.drawable.ic_device_variant_3,
            R.drawable.ic_device_variant_4,
            R.drawable.ic_device_variant_5,
            R.drawable.ic_device_variant_6,
            R.drawable.ic_device_variant_7,
            R.drawable.ic_device_variant_8,
            R.drawable.ic_device_variant_9,
            R.drawable.ic_device_variant_10
        ).contains(iconResId)
        // The boolean selects which configuration the factory returns; that config is passed as
        // the config and, through its iterationCount, as animationRes.
        val animation = HeaderAnimationConfig.stateFactory(usesAlternativeAnimation)
        AvmStatefulLottieAnimation(
            modifier = modifier,
            animationRes = animation.iterationCount,
            state = connectionStatus,
            config = animation,
            toMarker = { status ->
                when (status) {
                    // Only ACTIVE plays the established marker; INACTIVE and any other state play
                    // the lost marker.
                    ActiveState.ACTIVE -> HeaderAnimationConfig.ConnectionPhase.CONNECTION_ESTABLISHED
                    else -> HeaderAnimationConfig.ConnectionPhase.CONNECTION_LOST
                }
            },
        )
    }
}

@Composable
private fun HomeScreenHeaderDeviceIcon(
    modifier: Modifier = Modifier,
    deviceModelName: String
) {
    // Uses the same icon lookup as the animation, so the image and the animation appear together
    // or not at all.
    getDeviceModelIcon(deviceModelName)?.let { iconResId ->
        Image(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = modifier
        )
    }
}

@Composable
fun HeaderStatusIconActive(
    linkStatus: InternetState,
    loadingState: ProcessState
) {
    val resizedImageSize = 24.dp
    // Connecting and unavailable show an animated unknown-state asset that does not get the
    // loading alpha; all other states show a static white icon that does fade while loading.
    when (linkStatus) {
        InternetState.INTERNET_CONNECTING, InternetState.INTERNET_UNAVAILABLE ->
            AvmLottieAnimationResource(
                resource = LottieResources.decorationsConstantUnknownAsset21,
                size = resizedImageSize,
            )

        else -> {
            val connectionStatus = when (linkStatus) {
                    // Only INTERNET_CONNECTED gets the online icon; every other state reaching
                    // this branch is shown as offline.
                    InternetState.INTERNET_CONNECTED -> painterResource(R.drawable.ic_online)
                    else -> painterResource(R.drawable.ic_offline)
                }

            Icon(
                painter = connectionStatus,
                contentDescription = null,
                modifier = Modifier
                    .size(resizedImageSize)
                    .animateAlphaOnLoading(loadingState),
                tint = Color.White,
            )
        }
    }
}

@Composable
fun HeaderStatusIconInactive(
    loadingState: ProcessState
) {
    val resizedImageSize = 24.dp
    // Tinted with the offline title colour, so it matches the offline headline text beside it.
    Icon(
        modifier = Modifier
            .size(resizedImageSize)
            .animateAlphaOnLoading(loadingState),
        painter = painterResource(R.drawable.ic_disconnect),
        contentDescription = null,
        tint = HomeScreenTheme.localColors.header_banner_title_text_offline
    )
}
