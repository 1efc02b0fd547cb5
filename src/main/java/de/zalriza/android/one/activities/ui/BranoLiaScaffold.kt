/*
 * Builds the main screen: a Scaffold with a bottom bar of top-level destinations, a snackbar host,
 * and a NavHost that holds the home, network, timeline, NAS, comfort and shop screens.
 * lastVisitedNavRoute sets both the NavHost start destination and the highlighted bottom bar item.
 * Separately, HandleAutoNavigation collects route events from MainActivityViewModel. For each
 * event, handleRoute clears the saved back stack for that destination, then the app navigates to
 * it on the same controller the bottom bar uses. The Scaffold's inner padding is passed to most
 * screens as bottomBarPadding.
 */
package de.zalriza.android.one.activities.ui

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute

import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.ui.navigation.RouteToComfortScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToNasScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToTimelineScreen
import de.zalriza.android.branolia.homenetwork.ui.viewmodels.HomeNetworkViewModel
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenSetup
import de.zalriza.android.branolia.homescreen.ui.viewmodels.NetworkSectionViewModel
import de.zalriza.android.one.activities.MainActivityViewModel
import de.zalriza.android.one.timeline.ui.TimelineScreen as timelineScreen
import comfort.ui.ComfortFeatureScreen
import app.nas.ui.NasScreen as showNasScreen
import ui.theme.AvmThemeAccessor
import shop.ui.setupShopScreenNavGraph
import app.compose.previews.BottomBar
import app.compose.previews.navigateTo
import app.homescreen.navigation.setupHomeScreenNavGraph
import de.zalriza.android.one.homenetwork.ui.setupNetworkScreenNavGraph
import navigation.NavRoute
import navigation.name

import kotlinx.coroutines.launch

@Composable
fun BranoLiaScaffold(
    navController: NavHostController,
    repositoryProvider: ComponentProvider,
    viewModel: MainActivityViewModel,
    networkSectionViewModel: NetworkSectionViewModel,
    homeNetworkViewModel: HomeNetworkViewModel,
    quickActionsViewModel: HomeScreenSetup,
    snackbarHostState: SnackbarHostState,
    lastVisitedNavRoute: NavRoute,
    onSettingsClicked: () -> Unit,
) {
    // Runs before the Scaffold so route events are collected while this composable is in the
    // composition. If the context is not a ComponentActivity, nothing is collected.
    HandleAutoNavigation(navController = navController, viewModel = viewModel)
    val context = LocalContext.current
    // collectAsState recomposes the scaffold whenever the list of navigation items changes, which
    // rebuilds the bottom bar.
    val navItems = viewModel.navigationItemsFlow.collectAsState().value
    // The selected bottom item is matched by route class, not by equality. So a RouteToNasScreen
    // carrying a directory still selects the NAS item. When no class matches, the last item is
    // selected.
    Scaffold(
        modifier = Modifier.background(color = AvmThemeAccessor.colors.background),
        bottomBar = {
            val topLevelRoutes = navItems
            val selectedItem = topLevelRoutes.get().find { it.route::class == lastVisitedNavRoute::class }
                ?: topLevelRoutes.get().last()
            BottomBar(
                navController = navController,
                topLevelRoutes = topLevelRoutes,
                initiallySelected = selectedItem,
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        },
    ) { bottomBarPadding ->
        NavHost(
            navController = navController,
            startDestination = lastVisitedNavRoute,
        ) {
            // A device click does nothing when the device or its MAC address is null. Otherwise
            // the detail view is opened with the context captured above.
            setupHomeScreenNavGraph(
                repositoryProvider = repositoryProvider,
                networkSectionViewModel = networkSectionViewModel,
                quickActionsViewModel = quickActionsViewModel,
                navController = navController,
                onSettingsClicked = onSettingsClicked,
                onNavigationToNetworkDeviceDetailsClicked = { device ->
                    device?.macAddress?.let { viewModel.openDeviceDetail(context, it) }
                },
                navigatedFromDifferentScreen = viewModel.routeChangedFlow,
                padding = bottomBarPadding,
            )
            // The network graph's back action pops one level with navigateUp instead of returning
            // to a fixed route.
            setupNetworkScreenNavGraph(
                homeNetworkViewModel = homeNetworkViewModel,
                navController = navController,
                onBackClicked = { navController.navigateUp() },
                padding = bottomBarPadding,
            )
            // The timeline screen receives MainActivityViewModel directly, not its own view model.
            composable<RouteToTimelineScreen> {
                timelineScreen(
                    onSettingsClicked = onSettingsClicked,
                    padding = bottomBarPadding,
                    viewModel = viewModel,
                )
            }
            // RouteToNasScreen's arguments (a flag and a directory) are types that type-safe
            // navigation handles itself.
            composable<RouteToNasScreen> { navBackStackEntry ->
                val openDirectory = navBackStackEntry.toRoute<RouteToNasScreen>().openDirectory

                // A null openDirectory gives an empty Bundle. Otherwise the directory is passed
                // under the "extra_folder" key. For example, a route with directory "Music" yields
                // a Bundle with extra_folder = "Music".
                showNasScreen(
                    mainActivityViewModel = viewModel,
                    onSettingsClicked = onSettingsClicked,
                    padding = bottomBarPadding,
                    arguments = if (openDirectory == null) {
                        Bundle.EMPTY
                    } else {
                        bundleOf("extra_folder" to openDirectory)
                    }
                )
            }
            // This screen takes the padding through a parameter named paddingValues rather than
            // padding.
            composable<RouteToComfortScreen> {
                ComfortFeatureScreen(
                    onSettingsClicked = onSettingsClicked,
                    paddingValues = bottomBarPadding,
                )
            }
            // The shop graph is the only one here that is not given bottomBarPadding.
            setupShopScreenNavGraph(
                navController = navController,
                onSettingsClicked = onSettingsClicked,
            )
        }
    }
}

/**
 * Bridges the view model's route events to the NavHostController so the view model can trigger
 * navigation. The keys restart collection when the controller or activity instance changes.
 */
@Composable
private fun HandleAutoNavigation(
    navController: NavHostController,
    viewModel: MainActivityViewModel,
) {
    val componentActivity = LocalContext.current as? ComponentActivity
    componentActivity?.let {
        // Restarts when navController or the activity changes. The collection runs in the
        // effect's scope, so it is bound to this composition rather than to the activity.
        LaunchedEffect(key1 = navController, key2 = componentActivity) {
            with(componentActivity) {
                launch {
                    viewModel.routeEvents.collect {
                        // handleRoute runs before navigateTo, so any saved back stack for the
                        // target destination is discarded before the navigation happens.
                        handleRoute(it, navController)
                        navigateTo(navController, it)
                    }
                }
            }
        }
    }
}

/**
 * Maps a route's name to its destination class and clears that destination's saved back stack on
 * the controller. Any name that matches none of the four branches leaves the back stack unchanged.
 */
fun handleRoute(route: NavRoute, navController: NavHostController) {
    when (val name = route.name) {
        RouteToHomeScreen.name -> navController.clearBackStack(RouteToHomeScreen::class)
        RouteToTimelineScreen.name -> navController.clearBackStack(RouteToTimelineScreen::class)
        // NAS is compared against routeTemplate rather than name. A NAS event only clears its
        // stack when route.name equals that template.
        RouteToNasScreen.routeTemplate -> navController.clearBackStack(RouteToNasScreen::class)
        RouteToComfortScreen.name -> navController.clearBackStack(RouteToComfortScreen::class)
        else -> {
            // don't navigate
        }
    }
}
