/*
 * Registers a nested navigation graph under RouteToHomeScreen whose start and only destination,
 * HomeRoute, shows HomeScreen. The caller supplies the view models, callbacks, refresh flow and
 * padding, which the graph passes straight through. The one navigation it handles itself is moving
 * to the network screen through the given controller.
 */
package app.homescreen.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import app.home.model.HomeNetworkDevice
import app.navigation.RouteMetaFactory
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.ui.navigation.Deeplink
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToNetworkScreen
import de.zalriza.android.branolia.homescreen.ui.HomeScreen
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenSetup
import de.zalriza.android.branolia.homescreen.ui.viewmodels.NetworkSectionViewModel
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.StateFlow

fun NavGraphBuilder.setupHomeScreenNavGraph(
  repositoryProvider: ComponentProvider,
  networkSectionViewModel: NetworkSectionViewModel,
  quickActionsViewModel: HomeScreenSetup,
  navController: NavHostController,
  onSettingsClicked: () -> Unit,
  onNavigationToNetworkDeviceDetailsClicked: (HomeNetworkDevice?) -> Unit,
  navigatedFromDifferentScreen: StateFlow<Boolean>,
  padding: PaddingValues,
) {
  // The typeMap gives the navigation library a NavType for a Deeplink-typed route argument; a
  // route argument of a custom type has no built-in encoding and needs one.
  navigation<RouteToHomeScreen>(
    startDestination = HomeRoute,
    typeMap = mapOf(typeOf<Deeplink>() to RouteMetaFactory.deeplinkNavType()),
  ) {
    // navBackStackEntry is not used, and refreshImmediately receives the StateFlow itself rather
    // than its current value.
    composable<HomeRoute> { navBackStackEntry ->
      HomeScreen(
        repositoryProvider = repositoryProvider,
        networkSectionViewModel = networkSectionViewModel,
        quickActionsViewModel = quickActionsViewModel,
        onSettingsClicked = onSettingsClicked,
        onNavigationToNetwork = { navController.navigate(RouteToNetworkScreen(false)) },
        onNavigationToNetworkDeviceDetails = onNavigationToNetworkDeviceDetailsClicked,
        refreshImmediately = navigatedFromDifferentScreen,
        contentWindowInsets = padding,
      )
    }
  }
}
