/*
 * Builds the home screen: a pull-to-refresh box around a transparent scaffold whose top bar
 * changes colour as the content scrolls, and whose body stacks an inactive and an active variant
 * of the same layout. HomeScreen collects the header view model's flows and passes them down. A
 * lifecycle start effect loads cached data, starts polling and forwards device requests to
 * navigation, and undoes polling and that collection on stop. Both variants share one ScrollState
 * with the top bar, which reads it to blend its colours. HomeScreenContent stacks a background, a
 * stripe and content gradient, and the header, quick actions and network section, with
 * horizontally symmetric insets keeping centred items centred.
 */
package de.zalriza.android.branolia.homescreen.ui

import android.annotation.SuppressLint
import android.content.res.Configuration
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.zalriza.android.branolia.core.domain.ComponentProvider as RepositoryProvider
import de.zalriza.android.branolia.homescreen.R
import de.zalriza.android.branolia.homescreen.ui.components.HomeScreenHeaderActive
import de.zalriza.android.branolia.homescreen.ui.components.HomeScreenHeaderInactive
import de.zalriza.android.branolia.homescreen.ui.components.HomeScreenTheme
import de.zalriza.android.branolia.homescreen.ui.components.NetworkSectionCard as NetworkSection
import de.zalriza.android.branolia.homescreen.ui.components.HomeScreenQuickActions as QuickActionsSection
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenHeaderViewModel
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenHeaderViewModelImpl
import de.zalriza.android.branolia.homescreen.ui.viewmodels.NetworkSectionViewModel
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenSetup as QuickActionsViewModel
import homescreen.ActiveState
import app.home.model.ProcessState as DisplayMode
import homescreen.LoadSource
import kotlin.math.max
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import homescreen.InternetState as ConnectionState
import app.home.model.HomeNetworkDevice
import theme.AppTheme
import app.fds.textviews.FdsH4SemiBold as HeaderTitle
import Ha.fadeIn as visibleFor
import Ha.fadeIn as visibleIf

/**
 * Orientation seen by the previous run of the start effect. It is kept at file level so it
 * outlives recomposition and the composable leaving composition, and it is shared by every
 * HomeScreen call. It is null until the first run.
 */
private var lastOrientation: Int? = null

/**
 * The home screen with the top app bar, the active and inactive content and pull-to-refresh.
 *
 * @param repositoryProvider Used to create the default [HomeScreenHeaderViewModel].
 * @param networkSectionViewModel ViewModel of the network section.
 * @param homeScreenHeaderViewModel ViewModel providing the state of the home screen.
 * @param quickActionsViewModel ViewModel of the quick actions.
 * @param onSettingsClicked Invoked when the user taps the settings icon in the top app bar.
 * @param onNavigationToNetwork Invoked when the user taps the network section.
 * @param onNavigationToNetworkDeviceDetails Invoked for every network device the network section asks to open.
 * @param refreshImmediately If true, the automatic refresh starts without delay.
 * @param contentWindowInsets Padding applied to the scaffold.
 */
@SuppressLint("LocalContextGetResourceValueCall")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    repositoryProvider: RepositoryProvider,
    networkSectionViewModel: NetworkSectionViewModel,
    homeScreenHeaderViewModel: HomeScreenHeaderViewModel = viewModel<HomeScreenHeaderViewModelImpl>(
        factory = HomeScreenHeaderViewModelImpl.Factory(repositoryProvider)
    ),
    quickActionsViewModel: QuickActionsViewModel,
    onSettingsClicked: () -> Unit,
    onNavigationToNetwork: () -> Unit,
    onNavigationToNetworkDeviceDetails: (HomeNetworkDevice) -> Unit,
    refreshImmediately: StateFlow<Boolean> = MutableStateFlow(false),
    contentWindowInsets: PaddingValues = PaddingValues(),
) {
    // Recomposes whenever the header view model's status changes. The value is also a key of the
    // start effect, so a switch between ACTIVE and INACTIVE tears the effect down and runs it
    // again.
    val activeState = homeScreenHeaderViewModel.status.collectAsStateWithLifecycle().value
    // Read on every composition and compared with lastOrientation inside the effect, to tell a
    // start after rotation apart from a plain restart.
    val orientation = LocalConfiguration.current.orientation
    // Also a key of the effect. When it turns true the effect reruns and network polling restarts
    // with the zero-second argument.
    val shouldRefreshImmediately = refreshImmediately.collectAsStateWithLifecycle().value

    // Runs on ON_START and again whenever either key changes while started; a key change first
    // runs onStopOrDispose for the previous run. Example: status going from INACTIVE to ACTIVE
    // stops header polling, calls refreshNetworkSection and cancels the collector, then runs
    // everything again with network polling added.
    LifecycleStartEffect(shouldRefreshImmediately, activeState) {
        // load the cached data on the first start and on every start without an orientation change
        if (lastOrientation == null || lastOrientation == orientation) {
            homeScreenHeaderViewModel.updateHeaderSection()
            networkSectionViewModel.updateNetworkSection(LoadSource.AFTER_LOADING_FROM_CACHE)
        }
        // Header polling starts on every run, whatever the active state, and is stopped only in
        // onStopOrDispose.
        homeScreenHeaderViewModel.startHomeDevicePolling()

        // Network polling is started only while ACTIVE. In other states the network section gets
        // just the cached load above, and only when the orientation check lets it run.
        if (activeState == ActiveState.ACTIVE) {
            networkSectionViewModel.startPolling(
                if (shouldRefreshImmediately) {
                    // Zero when refreshImmediately is true, which by the parameter's contract
                    // starts the automatic refresh without delay; otherwise ten seconds.
                    0.seconds
                } else {
                    10.seconds
                }
            )
        }
        // forward the devices the network section asks to open to the navigation
        val job = CoroutineScope(Dispatchers.Main).launch {
            // A new Main-dispatcher scope is created on each run and is not tied to composition,
            // so the job handle is the only thing that ends this collection. Each emitted device
            // leads to one navigation call.
            networkSectionViewModel.deviceFlow.collect { networkDevice ->
                onNavigationToNetworkDeviceDetails(networkDevice)
            }
        }

        // Recorded after the check, so the next run compares against this one. A later run with a
        // different orientation skips the cached load once, and the following run loads again.
        lastOrientation = orientation
        // Undoes the run: stops header polling, calls refreshNetworkSection, and cancels the
        // device collector so navigation is not invoked after stop or before the next run starts a
        // fresh collector.
        onStopOrDispose {
            homeScreenHeaderViewModel.stopPolling()
            networkSectionViewModel.refreshNetworkSection()
            job.cancel()
        }
    }

    // the title of the top app bar: the box's name
    val latestPairingTime = homeScreenHeaderViewModel.address.collectAsStateWithLifecycle().value
    // These values feed both content variants and the pull-to-refresh indicator. Each one
    // recomposes the screen when its flow emits.
    val isRefreshing = homeScreenHeaderViewModel.loading.collectAsStateWithLifecycle().value
    val connectionState = homeScreenHeaderViewModel.connectionState.collectAsStateWithLifecycle().value
    val displayMode = homeScreenHeaderViewModel.refreshState.collectAsStateWithLifecycle().value
    // One scroll state shared by the top bar and both content variants, so the bar's colour blend
    // follows the content's scroll position.
    val scrollState = rememberScrollState()

    HomeScreenTheme {
        // The indicator follows the header view model's loading flow, so it shows for any header
        // load it reports, not only one started by a pull.
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                homeScreenHeaderViewModel.refresh()
                if (activeState == ActiveState.ACTIVE) {
                    // On a pull the network section reloads from the network only while ACTIVE;
                    // the header refresh runs in every state.
                    networkSectionViewModel.updateNetworkSection(LoadSource.AFTER_LOADING_FROM_NETWORK)
                }
            },
        ) {
            HomeScreenScaffold(
                modifier = Modifier.padding(contentWindowInsets),
                topBar = {
                    HomeScreenTopAppBar(
                        sourceState = activeState,
                        latestPairingTime = latestPairingTime,
                        scrollState = scrollState,
                        onSettingsClicked = onSettingsClicked,
                    )
                },
            ) { innerPadding ->
                Box(modifier = Modifier.fillMaxSize()) {
                    // Both variants are composed on every pass and stacked in the same Box, each
                    // given the ActiveState it belongs to. The inactive one comes first, so the
                    // active one draws above it.
                    HomeScreenContentInactive(
                        modifier = Modifier.visibleFor(activeState, ActiveState.INACTIVE),
                        displayMode = displayMode,
                        activeState = activeState,
                        viewModel = homeScreenHeaderViewModel,
                        quickActionsViewModel = quickActionsViewModel,
                        connectionState = connectionState,
                        isRefreshing = isRefreshing,
                        contentPadding = innerPadding,
                        scrollState = scrollState,
                    ) {
                        NetworkSection(
                            onNavigateToHomeNetworkClicked = { onNavigationToNetwork() },
                            networkSectionViewModel = networkSectionViewModel,
                            connectionState = activeState,
                        )
                    }
                    HomeScreenContentActive(
                        modifier = Modifier.visibleFor(activeState, ActiveState.ACTIVE),
                        displayMode = displayMode,
                        activeState = activeState,
                        viewModel = homeScreenHeaderViewModel,
                        quickActionsViewModel = quickActionsViewModel,
                        connectionState = connectionState,
                        isRefreshing = isRefreshing,
                        contentPadding = innerPadding,
                        scrollState = scrollState,
                    ) {
                        NetworkSection(
                            onNavigateToHomeNetworkClicked = { onNavigationToNetwork() },
                            networkSectionViewModel = networkSectionViewModel,
                            connectionState = activeState,
                        )
                    }
                }
            }
        }
    }
}

// ---------------------- Composables ----------------------

@Composable
private fun HomeScreenScaffold(
    modifier: Modifier,
    topBar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit
) {
    // The transparent container lets the gradients painted by HomeScreenContent show behind the
    // top bar. The content lambda receives the scaffold's inner padding, which includes the top
    // bar's height.
    Scaffold(
        modifier = modifier,
        topBar = topBar,
        containerColor = Color.Transparent,
    ) { innerPadding ->
        content(innerPadding)
    }
}

/**
 * Top bar whose background fades from transparent to the theme's top bar colour, and whose icon
 * and title blend towards white, as the content scrolls through the status bar height plus 66 dp.
 * The icon and title start from the online colour set when ACTIVE and from the offline set in any
 * other state.
 */
@SuppressLint("FrequentlyChangingValue")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HomeScreenTopAppBar(
    modifier: Modifier = Modifier,
    sourceState: ActiveState,
    latestPairingTime: String,
    containerColor: Color = Color.Transparent,
    scrollState: ScrollState,
    onSettingsClicked: () -> Unit,
) {
    val barColor = AppTheme.colors.topBarBackground
    // Same RGB as the bar colour with zero alpha, so the lerp below changes only opacity instead
    // of drifting through black as it would from Color.Transparent.
    val transparentBarColor = Color(
        red = barColor.red,
        green = barColor.green,
        blue = barColor.blue,
        alpha = 0f,
    )
    // Scroll distance in pixels over which the blend runs. Example: a 24 dp status bar at density
    // 2 gives (24 + 66) × 2 = 180 px.
    val offscreenHeight = with(LocalDensity.current) {
        (getStatusBarHeight() + 66.dp).toPx()
    }
    // 0 while nothing is scrolled, 1 once the header has been scrolled out of sight
    val scrollFraction = (scrollState.value / offscreenHeight).coerceIn(0f, 1f)
    // Example with 180 px: a 90 px scroll gives fraction 0.5 and a half-opaque bar; 180 px or more
    // gives the full bar colour.
    val backgroundColor = lerp(transparentBarColor, barColor, scrollFraction)

    val iconBaseColor = when (sourceState) {
        ActiveState.ACTIVE -> HomeScreenTheme.localColors.homescreen_top_bar_icon
        else -> HomeScreenTheme.localColors.homescreen_top_bar_icon_offline
    }
    // Rebuilds the base colour from its components, then blends it towards white by the same
    // fraction as the background, so the icon is fully white once the bar is fully opaque.
    val iconColor = lerp(
        Color(
            red = iconBaseColor.red,
            green = iconBaseColor.green,
            blue = iconBaseColor.blue,
            alpha = iconBaseColor.alpha,
        ),
        Color.White,
        scrollFraction,
    )

    val titleBaseColor = when (sourceState) {
        ActiveState.ACTIVE -> HomeScreenTheme.localColors.homescreen_top_bar_title
        else -> HomeScreenTheme.localColors.homescreen_top_bar_title_offline
    }
    // Same blend as the icon, starting from the title colour of the current state.
    val titleColor = lerp(
        Color(
            red = titleBaseColor.red,
            green = titleBaseColor.green,
            blue = titleBaseColor.blue,
            alpha = titleBaseColor.alpha,
        ),
        Color.White,
        scrollFraction,
    )

    // The bar's own container stays transparent through containerColor, while the modifier paints
    // backgroundColor. The background comes before the top inset padding, so it also covers the
    // status bar area.
    TopAppBar(
        title = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(
                        WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal).horizontallySymmetric()
                    )
            ) {
                // Font scale selects the icon size: below 1.5 the icon is 24 dp, at 1.5 or above
                // it is 32 dp.
                val fontScale = LocalConfiguration.current.fontScale
                val iconSize = (if (fontScale < 1.5f) 24 else 32).dp
                Icon(
                    painter = painterResource(R.drawable.ic_settings),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(iconSize)
                        .clickable { onSettingsClicked() },
                    tint = iconColor,
                )
                // The title fills the width and is centred over the same Box as the icon, so at
                // large font scales it is shifted right by the icon's width to keep clear of it.
                var titleModifier: Modifier = Modifier
                if (fontScale >= 1.5f) {
                    // keep the title clear of the enlarged settings icon
                    titleModifier = titleModifier.then(Modifier.padding(start = iconSize))
                }
                // The text is latestPairingTime, centred across the full width and tinted with the
                // scroll-blended title colour.
                HeaderTitle(
                    latestPairingTime,
                    titleModifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    PaddingValues(vertical = AppTheme.dimensions.titleVerticalPadding),
                    TextAlign.Center,
                    titleColor,
                )
            }
        },
        modifier = modifier.then(
            Modifier
                .background(backgroundColor)
                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top))
        ),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor,
        )
    )
}

/**
 * Paints the header area as a gradient with a translucent overlay gradient on top of it, and the
 * area below as a solid colour with an overlay colour.
 */
@Composable
private fun HomeScreenBackground(
    modifier: Modifier,
    contentPadding: PaddingValues,
    headerBrush: Brush,
    headerOverlayBrush: Brush,
    overlayAlpha: Float,
    backgroundColor: Color,
    overlayColor: Color,
) {
    // The header reaches the scaffold's top padding plus 108 dp in portrait, or plus 100 dp
    // otherwise. Example: 64 dp of top padding in portrait gives a 172 dp header.
    val headerHeight = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
        contentPadding.calculateTopPadding() + 108.dp
    } else {
        contentPadding.calculateTopPadding() + 100.dp
    }
    // The lower area starts 1 dp above the header's end, so the two areas overlap and no gap shows
    // between them.
    val contentTop = headerHeight - 1.dp

    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .background(headerBrush)
                .background(headerOverlayBrush, alpha = overlayAlpha)
        )
        Box(
            modifier = modifier
                .padding(top = contentTop)
                .matchParentSize()
                .background(backgroundColor)
                .background(SolidColor(overlayColor))
        )
    }
}

/**
 * Builds one scrolling layer of the screen: a background, then a stripe and content gradient, then
 * a column of header, quick actions and network section. The active and inactive variants differ
 * only in the brushes, colours and slot content they pass in.
 */
@Composable
private fun HomeScreenContent(
    modifier: Modifier,
    contentBrush: Brush,
    stripeBrush: Brush,
    headerBrush: Brush,
    headerOverlayBrush: Brush,
    overlayAlpha: Float,
    backgroundColor: Color,
    overlayColor: Color,
    contentPadding: PaddingValues,
    scrollState: ScrollState,
    header: @Composable () -> Unit,
    quickActions: @Composable () -> Unit,
    networkSection: @Composable () -> Unit,
) {
    val stripeHeight = 32.dp
    // Example: with 64 dp of top padding the stripe spans 108 dp to 140 dp from the top, and the
    // content gradient fills everything below it.
    val stripeTop = contentPadding.calculateTopPadding() + 44.dp
    if (!AppTheme.colors.isLight) {
        AppTheme.dimensions.headerSpacingDark
    } else {
        AppTheme.dimensions.headerSpacingLight
    }

    // The caller's modifier comes after verticalScroll, so it applies to the scrolled content and
    // not to the scroll container.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .then(modifier)
    ) {
        // Fills the Box, whose height comes from the content column below, so the background grows
        // with the scrolled content.
        HomeScreenBackground(
            modifier = Modifier.matchParentSize(),
            contentPadding = contentPadding,
            headerBrush = headerBrush,
            headerOverlayBrush = headerOverlayBrush,
            overlayAlpha = overlayAlpha,
            backgroundColor = backgroundColor,
            overlayColor = overlayColor,
        )
        // Drawn above the background and below the content column: the stripe at stripeTop, then
        // the content gradient filling the rest of the height.
        Column(modifier = Modifier.matchParentSize()) {
            Box(
                modifier = Modifier
                    .padding(top = stripeTop)
                    .fillMaxWidth()
                    .height(stripeHeight)
                    .background(stripeBrush)
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(contentBrush)
            )
        }
        // Symmetric horizontal insets keep the centred items centred when a cutout or system bar
        // takes space on only one side.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(
                    WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal).horizontallySymmetric()
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The content starts below the top bar through this spacer rather than through padding
            // on the scroll container, so the gradients still extend under the transparent bar.
            Spacer(modifier = Modifier.height(contentPadding.calculateTopPadding()))
            header()
            quickActions()
            Spacer(modifier = Modifier.height(AppTheme.dimensions.sectionSpacing))
            networkSection()
        }
    }
}

/**
 * Active variant: online gradients and colours, the active header, and quick actions whose
 * visibility modifier depends on the device name.
 */
@Composable
private fun HomeScreenContentActive(
    modifier: Modifier,
    displayMode: DisplayMode,
    activeState: ActiveState,
    viewModel: HomeScreenHeaderViewModel,
    quickActionsViewModel: QuickActionsViewModel,
    connectionState: ConnectionState,
    isRefreshing: Boolean,
    contentPadding: PaddingValues,
    scrollState: ScrollState,
    networkSection: @Composable () -> Unit,
) {
    // The device name is read only to build the quick actions' visibility argument; an empty name
    // passes false.
    val activeStatusText = viewModel.deviceName.collectAsStateWithLifecycle().value

    HomeScreenContent(
        modifier = modifier,
        contentBrush = HomeScreenTheme.gradients.online_table,
        stripeBrush = HomeScreenTheme.gradients.online_table_shadow,
        headerBrush = HomeScreenTheme.gradients.online_wall,
        headerOverlayBrush = HomeScreenTheme.gradients.online_wall_overlay,
        overlayAlpha = 0.35f,
        backgroundColor = HomeScreenTheme.localColors.homescreen_bottom_table,
        overlayColor = HomeScreenTheme.localColors.homescreen_bottom_table_overlay,
        contentPadding = contentPadding,
        scrollState = scrollState,
        header = {
            HomeScreenHeaderActive(viewModel, loadingState = displayMode, deviceLinkStatus = connectionState)
        },
        quickActions = {
            QuickActionsSection(
                modifier = Modifier.visibleIf(activeStatusText.isNotEmpty()),
                viewModel = quickActionsViewModel,
                connectionStatus = activeState,
                isOffline = isRefreshing,
            )
        },
        networkSection = networkSection,
    )
}

/**
 * Inactive variant: offline gradients and colours and the inactive header. Unlike the active
 * variant, its quick actions get no visibility modifier and do not depend on the device name.
 */
@Composable
private fun HomeScreenContentInactive(
    modifier: Modifier,
    displayMode: DisplayMode,
    activeState: ActiveState,
    viewModel: HomeScreenHeaderViewModel,
    quickActionsViewModel: QuickActionsViewModel,
    connectionState: ConnectionState,
    isRefreshing: Boolean,
    contentPadding: PaddingValues,
    scrollState: ScrollState,
    networkSection: @Composable () -> Unit,
) {
    HomeScreenContent(
        modifier = modifier,
        contentBrush = HomeScreenTheme.gradients.offline_table,
        stripeBrush = HomeScreenTheme.gradients.offline_table_shadow,
        headerBrush = HomeScreenTheme.gradients.offline_wall,
        headerOverlayBrush = HomeScreenTheme.gradients.offline_wall_overlay,
        overlayAlpha = 0.35f,
        backgroundColor = HomeScreenTheme.localColors.homescreen_bottom_table_offline,
        overlayColor = HomeScreenTheme.localColors.homescreen_bottom_table_overlay_offline,
        contentPadding = contentPadding,
        scrollState = scrollState,
        header = {
            HomeScreenHeaderInactive(viewModel, loadingState = displayMode, deviceLinkStatus = connectionState)
        },
        quickActions = {
            QuickActionsSection(
                viewModel = quickActionsViewModel,
                connectionStatus = activeState,
                isOffline = isRefreshing,
            )
        },
        networkSection = networkSection,
    )
}

/**
 * Converts the status bar's top inset from pixels to dp with the current density. The top bar uses
 * it to size its scroll range.
 */
@Composable
private fun getStatusBarHeight(): Dp {
    val statusBarHeight = WindowInsets.statusBars.getTop(LocalDensity.current)
    return with(LocalDensity.current) { statusBarHeight.toDp() }
}

/**
 * Uses the larger of the left and right insets on both sides, so that centered content stays centered.
 */
@Composable
private fun WindowInsets.horizontallySymmetric(): WindowInsets {
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    // Left and right are resolved for the current layout direction. Example: left 0 px and right
    // 48 px, as with a cutout on the right, give 48 px on both sides; top and bottom are copied
    // unchanged.
    val horizontal = max(getLeft(density, layoutDirection), getRight(density, layoutDirection))
    return WindowInsets(
        left = horizontal,
        top = getTop(density),
        right = horizontal,
        bottom = getBottom(density),
    )
}
