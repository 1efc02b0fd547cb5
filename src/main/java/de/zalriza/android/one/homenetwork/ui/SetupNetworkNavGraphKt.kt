/*
 * Registers a nested navigation graph for the RouteToNetworkScreen route whose single destination,
 * HomeNetwork, shows HomeNetworkScreen with a horizontal slide. The parent route's arguments,
 * including a Deeplink field encoded through the NavType from RouteMetaFactory, are read back from
 * the parent graph's back stack entry and passed on as the VPN highlight flag.
 */
package de.zalriza.android.one.homenetwork.ui

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import de.zalriza.android.branolia.core.ui.navigation.Deeplink
import de.zalriza.android.branolia.core.ui.navigation.RouteToNetworkScreen
import de.zalriza.android.branolia.homenetwork.ui.viewmodels.HomeNetworkViewModel
import app.navigation.RouteMetaFactory
import kotlin.reflect.typeOf

fun NavGraphBuilder.setupNetworkScreenNavGraph(
    homeNetworkViewModel: HomeNetworkViewModel,
    navController: NavController,
    onBackClicked: () -> Unit,
    padding: PaddingValues
) {
    // The typeMap gives the navigation library a NavType for the Deeplink-typed route field, so
    // that field can be encoded and decoded when navigating to this graph.
    navigation<de.zalriza.android.branolia.core.ui.navigation.RouteToNetworkScreen>(
        startDestination = HomeNetwork,
        typeMap = mapOf(typeOf<Deeplink>() to RouteMetaFactory.deeplinkNavType())
        ) {
        // Entering slides in from the right over 300 ms, because the initial offset equals the
        // full width, and popping slides back out to the right; leaving forward or returning by
        // pop is not animated.
        composable<HomeNetwork>(
            typeMap = emptyMap(),
            deepLinks = emptyList(),
            enterTransition = {
                slideInHorizontally(
                    animationSpec = tween(300, easing = LinearEasing),
                    initialOffsetX = { it },
                )
            },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = {
                slideOutHorizontally(
                    animationSpec = tween(300, easing = LinearEasing),
                    targetOffsetX = { it },
                )
            }) { navBackStackEntry ->
            val routeEntry = remember(navBackStackEntry) {
                // The arguments live on the parent graph's entry, not on the HomeNetwork
                // destination, so that entry is looked up once per back stack entry.
                navController.getBackStackEntry<de.zalriza.android.branolia.core.ui.navigation.RouteToNetworkScreen>()
            }
            // HomeNetwork has no arguments of its own, so highlightVpnFeature is only reachable by
            // decoding the parent route here.
            val deeplink: RouteToNetworkScreen =
                routeEntry.toRoute<de.zalriza.android.branolia.core.ui.navigation.RouteToNetworkScreen>()

            // The view model, padding and back callback all come from the caller, so this screen
            // uses state owned outside this graph.
            HomeNetworkScreen(
                bottomBarPadding = padding,
                highlightVpn = deeplink.highlightVpnFeature,
                viewModel = homeNetworkViewModel,
                onBackClick = onBackClicked,
            )
        }
    }
}
