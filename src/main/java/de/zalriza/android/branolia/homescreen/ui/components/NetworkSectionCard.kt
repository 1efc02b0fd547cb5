/*
 * Renders the home-network section as a card that shows the view model's devices in an adaptive
 * grid, or an empty-state label when the list is empty. The view model's refresh state drives two
 * things: the card colour, which an effect copies into colorState, and each device item's loading
 * display. Nothing is drawn while deviceList holds null. Tapping the card calls
 * onNavigateToHomeNetworkClicked.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import components.utils.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import Ha.fadeIn
import homescreen.ActiveState
import de.zalriza.android.branolia.homescreen.ui.MenuStrings
import de.zalriza.android.branolia.homescreen.ui.TileState
import de.zalriza.android.branolia.homescreen.ui.viewmodels.NetworkSectionViewModel
import layouts.AdaptiveGridLayout
import app.home.model.HomeNetworkDevice
import app.home.model.ProcessState
import theme.AppTheme

@Composable
fun NetworkSectionCard(
    modifier: Modifier = Modifier,
    onNavigateToHomeNetworkClicked: () -> Unit,
    networkSectionViewModel: NetworkSectionViewModel,
    connectionState: ActiveState,
    colorState: MutableState<TileState> = rememberSaveable { mutableStateOf(TileState.IDLE) }
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so this
    // value can be stale until the screen is started again.
    val loadingState = networkSectionViewModel.refreshState.collectAsStateWithLifecycle().value
    // The effect is keyed on loadingState, so it runs again on each change. RUNNING maps to
    // PROGRESS, and any other state resets the colour to IDLE.
    LaunchedEffect(loadingState) {
        colorState.value = if (loadingState == ProcessState.RUNNING) TileState.PROGRESS else TileState.IDLE
    }

    // determine layout size
    val isExpanded = WindowSizeClass.current.isExpanded

    // Unlike refreshState, this uses collectAsState, so collection goes on regardless of
    // lifecycle.
    val deviceList = networkSectionViewModel.deviceList.collectAsState().value
    // get spacing based on screen size
    val spacing = if (isExpanded) AppTheme.spacings.wide else AppTheme.spacings.narrow
    // The grid is built again on each recomposition, using the spacing chosen from the window
    // width.
    val gridLayout = AdaptiveGridLayout<HomeNetworkDevice>(spacing = spacing)
    // A null list hides the whole card, badge included. An empty list still shows the card.
    deviceList?.let { devices ->
        HomeScreenCard(
            modifier = modifier.then(Modifier.fadeIn(true)),
            icon = {
                LinkToAllDevicesBadge(items = devices, loadingState = loadingState)
            },
            cardLabel = stringResource(MenuStrings.networkSectionTitle),
            onCardClicked = onNavigateToHomeNetworkClicked,
            colorState = colorState.value,
        ) { cardColorState ->
            if (devices.isNotEmpty()) {
                // Render supplies each item's height, which is passed on as minHeight. Items get
                // the colour state that the card passes to its content, not colorState.
                gridLayout.Render(devices) { item: HomeNetworkDevice, itemHeight ->
                    NetworkSectionDeviceItem(
                        item = item,
                        minHeight = itemHeight,
                        connectionState = connectionState,
                        viewModel = networkSectionViewModel,
                        colorState = cardColorState,
                        loadingState = loadingState
                    )
                }
            } else {
                // Only the card's content area shows the label; the badge above still receives the
                // empty list.
                EmptyStateLabel()
            }

        }
    }
}
