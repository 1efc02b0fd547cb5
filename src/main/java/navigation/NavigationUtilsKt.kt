/*
 * Returns the route of the destination on top of the back stack, read as Compose state so callers
 * recompose on navigation, or the home screen route if there is none.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen

@Composable
fun NavController.findCurrentRoute(): String {
    val backStackEntry by currentBackStackEntryAsState()
    return backStackEntry?.destination?.route ?: RouteToHomeScreen.name
}
