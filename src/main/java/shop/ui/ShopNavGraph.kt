/*
 * Registers a nested navigation graph under RouteToShopScreen whose start destination is the Shop
 * route object, which shows ShopScreen and passes the settings click callback on to it.
 */
package shop.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import de.zalriza.android.branolia.core.ui.navigation.RouteToShopScreen
import androidx.navigation.NavHostController as n0_2

fun NavGraphBuilder.setupShopScreenNavGraph(
    navController: n0_2,
    onSettingsClicked: () -> Unit
) {
    navigation<RouteToShopScreen>(startDestination = Shop) {
        composable<Shop> {
            ShopScreen(
                onSettingsClicked = onSettingsClicked
            )
        }
    }
}
