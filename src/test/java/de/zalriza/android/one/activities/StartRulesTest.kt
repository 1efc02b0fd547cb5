package de.zalriza.android.one.activities

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.core.ui.navigation.RouteToComfortScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToNasScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToNetworkScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToTimelineScreen
import de.zalriza.android.one.activities.ui.determineStartRoute
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.timeline.TimelineManagerBuilder
import de.zalriza.android.one.utils.ErrorMessageHandler
import snackbar.ComposeSnackbarFactory
import navigation.NavRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the main screen's start rests on: which tab it opens first, and which tab an intent opens. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {

    @Test
    fun theMainScreenStartsOnTheTabShownLast() {
        val handler = Handler(Looper.getMainLooper())
        fun startRouteAfter(tabId: Int): NavRoute {
            PreferenceHelper.setLastFragmentId(tabId)
            return determineStartRoute(handler)
        }

        assertEquals(RouteToTimelineScreen, startRouteAfter(0))
        assertTrue(startRouteAfter(1) is RouteToNasScreen)
        assertEquals(RouteToHomeScreen, startRouteAfter(2))
        assertEquals(RouteToComfortScreen, startRouteAfter(4))
        // no tab stored yet, or one the bottom bar no longer has: home
        assertEquals(RouteToHomeScreen, startRouteAfter(-1))
        assertEquals(RouteToHomeScreen, startRouteAfter(3))
    }

    @Test
    fun intentExtrasOpenTheirTab() {
        val snackbars = SnackbarHolder()
        val viewModel = MainActivityViewModel(
            SavedStateHandle(),
            RepositoryProvider.getTelbeViaRepository(),
            RepositoryProvider.getBoxStateRepository(),
            TimelineManagerBuilder(),
            ErrorMessageHandler(RepositoryProvider.getTelbeViaRepository(), ComposeSnackbarFactory(snackbars)),
            snackbars,
        )

        fun routeOf(intent: Intent, lastVisited: NavRoute? = null): NavRoute? {
            var route: NavRoute? = null
            viewModel.handleIntent(intent, lastVisited) { route = it }
            return route
        }

        // a notification opens the timeline, whatever else the intent holds
        assertEquals(
            RouteToTimelineScreen,
            routeOf(Intent().putExtra("extra_from_notification", true).putExtra("EXTRA_OPEN_NAS_FRAGMENT", true))
        )
        // the home network action opens home, which links on to the network screen
        val home = routeOf(Intent().putExtra("extra_action", "action_show_homenetwork").putExtra("highlight_vpn", true))
        assertEquals(RouteToHomeScreen, home)
        assertEquals(RouteToNetworkScreen(true), home!!.getCurrentDeeplink()!!.route)
        // an unknown action opens nothing, not even the last tab
        assertNull(routeOf(Intent().putExtra("extra_action", "action_unknown"), RouteToComfortScreen))
        // the NAS tab with its folder and remote activation; an empty folder is no folder
        assertEquals(
            RouteToNasScreen(true, "/photos"),
            routeOf(Intent().putExtra("EXTRA_OPEN_NAS_FRAGMENT", true).putExtra("KEY_NAS_ACTIVATE_REMOTE", true).putExtra("extra_folder", "/photos"))
        )
        assertEquals(RouteToNasScreen(false, null), routeOf(Intent().putExtra("EXTRA_OPEN_NAS_FRAGMENT", true).putExtra("extra_folder", "")))
        // other extras reopen the last tab; an intent without extras opens nothing
        assertEquals(RouteToComfortScreen, routeOf(Intent().putExtra("appStartTimestamp", 1L), RouteToComfortScreen))
        assertNull(routeOf(Intent(), RouteToComfortScreen))
    }
}
