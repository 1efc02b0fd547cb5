package de.zalriza.android.one.activities.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.core.ui.navigation.RouteToComfortScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToNasScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToTimelineScreen
import de.zalriza.android.one.activities.MainActivityViewModel
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.repository.RepositoryProvider
import navigation.NavRoute
import navigation.name
import navigation.findCurrentRoute
import app.compose.previews.navigateTo
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavHostController as n0_2

@Composable
fun HandleNavigationOnAppLaunch(
    savedInstanceState: Bundle?,
    intent: Intent?,
    viewModel: MainActivityViewModel,
    navController: n0_2,
    lastVisitedNavRoute: NavRoute
) {
    val entry = navController.currentBackStackEntryAsState().value
    LaunchedEffect(entry != null, savedInstanceState, intent) {
        // The effect runs once the navigation graph has its first entry (not on every later
        // navigation, which would send each tab back to the launch route); nothing is handled
        // until there is an intent and a current entry.
        if (intent == null || navController.currentBackStackEntry == null) {
            return@LaunchedEffect
        }

        // The last visited route is passed only on a fresh launch; after recreation null is passed
        // instead.
        val currentRoute = if (savedInstanceState == null) lastVisitedNavRoute else null
        viewModel.handleIntent(intent, currentRoute) { route ->
            route?.let { navigateTo(navController, it) }
        }
    }
}

// Stores the id of the currently shown screen so it is used as start route on the next launch.
@Composable
fun RememberCurrentRoute (navController: n0_2 ) {
    val currentRoute = navController.findCurrentRoute()
    LaunchedEffect(currentRoute) {
        // These ids must match determineStartRoute: 0 timeline, 1 NAS, 2 home, 4 comfort. Any
        // other route is stored as 2.
        when (currentRoute) {
            RouteToTimelineScreen.name -> {
                PreferenceHelper.setLastFragmentId(0)
            }
            RouteToNasScreen.routeTemplate -> {
                PreferenceHelper.setLastFragmentId(1)
            }
            RouteToHomeScreen.name -> {
                PreferenceHelper.setLastFragmentId(2)
            }
            RouteToComfortScreen.name -> {
                PreferenceHelper.setLastFragmentId(4)
            }
            else -> {
                PreferenceHelper.setLastFragmentId(2)
            }
        }
    }
}

fun determineStartRoute(uiHandler: Handler): NavRoute {
    var startRoute: NavRoute
    val fragId = PreferenceHelper.getLastFragmentId()

    // Load the first telbeVia delayed on app launch,
    // unless comfort is the start route.
    if (fragId != 4) {
        // Runs on the handler's thread 2000 ms later; the NAS case below also calls getFirstBox
        // right away.
        uiHandler.postDelayed({
            RepositoryProvider.getTelbeViaRepository().getFirst()
        }, 2000)
    }
    startRoute = when(fragId) {
        0 -> RouteToTimelineScreen
        1 -> {
            val telbeVia = RepositoryProvider.getTelbeViaRepository().getFirst()
            // With no box, the NAS route gets a null download path.
            val downloadPath = telbeVia?.let { ContentHelper.getDownloadPath(it.label) }
            RouteToNasScreen(false, downloadPath)
        }
        4 -> RouteToComfortScreen
        else -> RouteToHomeScreen
    }
    return  startRoute
}
