/*
 * Renders a bottom navigation bar with one item per top-level route, and keeps the highlighted
 * item in a singleton object rather than in Compose state. BottomBar reads the current destination
 * from the back stack and then builds the items; each time the items are composed, every route is
 * recorded by name so that navigateToTopLevel can map a NavRoute back to its item. A click either
 * reopens home when home is already selected, or navigates to a route that is not in the current
 * destination's hierarchy. navigateTo is the public entry point and also follows a deeplink
 * carried by the home route. Because selectedRoute is a plain var, changing it does not cause
 * recomposition by itself; the highlight refreshes when the back stack entry changes.
 */
package app.compose.previews

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen
import ui.theme.AppTheme
import navigation.NavRoute
import navigation.TopLevelRoutes
import navigation.name
import navigation.TopLevelRoutes.TopLevelRoute

/**
 * Нижняя панель навигации.
 *
 * Пока текущий пункт назначения неизвестен, панель не отображается.
 *
 * @param navController  контроллер навигации
 * @param topLevelRoutes список маршрутов верхнего уровня
 * @param initiallySelected маршрут, выбранный изначально
 */
@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun BottomBar(
    navController: NavHostController,
    topLevelRoutes: TopLevelRoutes,
    initiallySelected: TopLevelRoute<*>
) {
    // 起初选中传入的初始路由
    with(BottomBarScope) {
        // selectedRoute lives in a process-wide object, so initiallySelected takes effect only
        // while nothing is selected; later compositions, even of a new BottomBar, keep the earlier
        // choice.
        if (selectedRoute == null) {
            selectedRoute = initiallySelected
        }
        // Reading through currentBackStackEntryAsState subscribes this composition to back stack
        // changes, so the bar recomposes after every navigation.
        val currentDestination = navController.readCurrentDestination()
        // Until the NavHost has an entry the bar emits nothing, but selectedRoute has already been
        // set above.
        if (currentDestination == null) {
            return
        }
        Column(
            modifier = Modifier.background(AppTheme.colors.bottomBarBackground)
        ) {
            Divider(color = AppTheme.colors.divider)
            BottomNavigationSlot(
                topLevelRoutes,
                navController,
                currentDestination
            )
        }
    }
}

/**
 * Shared by the composables and the click handlers; as an object it outlives any single BottomBar,
 * and Compose does not observe it.
 */
private object BottomBarScope {
    // 当前选中的顶层路由。
    internal var selectedRoute: TopLevelRoute<*>? = null
    // 按路由名称索引的顶层路由，导航时用于更新选中项。
    internal val routesByName = HashMap<String, TopLevelRoute<*>>()
}

@Composable
private fun NavHostController.readCurrentDestination(): NavDestination? {
    // Null while the back stack has no entry.
    return currentBackStackEntryAsState()
        .value
        ?.destination
}

/**
 * 底部导航栏，默认内容为各顶层路由的导航项。
 */
@Composable
private fun BottomNavigationSlot(
    topLevelRoutes: TopLevelRoutes,
    navController: NavHostController,
    currentDestination: NavDestination,
    bottomNavigation: @Composable RowScope.() -> Unit = {
        BottomNavigationContent(
            topLevelRoutes,
            navController,
            currentDestination
        )
    }
) {
    // The insets padding keeps the items clear of the system navigation bar at the bottom and
    // sides; zero elevation leaves the divider as the only separator.
    BottomNavigation(
        modifier = Modifier
            .background(AppTheme.colors.bottomBarBackground)
            .windowInsetsPadding(
                WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            ),
        backgroundColor = AppTheme.colors.bottomBarBackground,
        elevation = 0.dp,
        content = bottomNavigation
    )
}

@Composable
private fun RowScope.BottomNavigationContent(
    topLevelRoutes: TopLevelRoutes,
    navController: NavHostController,
    currentDestination: NavDestination
) {
    // Items appear in the order that get() returns.
    topLevelRoutes.get().forEach { topLevelRoute ->
        with(BottomBarScope) {
            // Filled during composition, so a route is findable by name only after its item has
            // been composed; if two routes share a name, the later one wins.
            routesByName[topLevelRoute.route.name] = topLevelRoute
            // Highlighting depends on equality with the shared selection, so at most the items
            // equal to selectedRoute show as selected.
            val selected = selectedRoute == topLevelRoute
            val selectedColor = AppTheme.colors.navigationItemSelected
            val unselectedColor = AppTheme.colors.navigationItemUnselected
            BottomNavigationItem(
                selected = selected,
                onClick = {
                    onItemClicked(
                        topLevelRoute,
                        navController,
                        currentDestination
                    )
                },
                icon = {
                    ItemIconContent(topLevelRoute)
                },
                label = {
                    ItemLabelSlot(topLevelRoute)
                },
                selectedContentColor = selectedColor,
                unselectedContentColor = unselectedColor
            )
        }
    }
}

/**
 * Tapping the already-selected item does something only for home; tapping any other item goes
 * through the hierarchy check.
 */
private fun BottomBarScope.onItemClicked(
    topLevelRoute: TopLevelRoute<*>,
    navController: NavHostController,
    currentDestination: NavDestination
) {
    if (selectedRoute == topLevelRoute) {
        navigateToHomeIfSelected(navController)
    } else {
        navigateIfNotInBackStack(
            navController,
            currentDestination,
            topLevelRoute
        )
    }
}

/**
 * The fixed 24.dp box centres icons of different intrinsic sizes; the icon has no content
 * description because the label names the item.
 */
@Composable
private fun ItemIconContent(topLevelRoute: TopLevelRoute<*>) {
    Box(
        modifier = Modifier.size(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = topLevelRoute.drawableResource),
            contentDescription = null
        )
    }
}

@Composable
private fun ItemLabelSlot(topLevelRoute: TopLevelRoute<*>) {
    // BoxWithConstraints exposes the item slot's maxWidth so the label can size itself from it.
    BoxWithConstraints {
        ItemLabelText(topLevelRoute, this)
    }
}

@Composable
private fun BoxWithConstraintsScope.ItemLabelText(
    topLevelRoute: TopLevelRoute<*>,
    boxScope: BoxWithConstraintsScope
) {
    val style = AppTheme.typography.navigationLabel
    val text = stringResource(id = topLevelRoute.name)
    // The label is 24.dp wider than its slot and is centred, so it overflows about 12.dp on each
    // side; for example, an 80.dp slot gives a 104.dp single line that is ellipsised beyond that
    // width.
    Text(
        text = text,
        style = style,
        modifier = Modifier
            .wrapContentWidth(unbounded = true)
            .requiredWidth(boxScope.maxWidth + 24.dp),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        softWrap = false
    )
}

private fun navigateToTopLevel(
    navController: NavHostController,
    route: NavRoute,
    navigateToDeeplinkDestination: (() -> Unit)? = null
) {
    with(BottomBarScope) {
        // If the route's name has not been registered yet, the lookup yields null and no item is
        // highlighted.
        selectedRoute = routesByName[route.name]
        navController.navigate(route) {
            // Popping to the graph's start with saveState, then restoreState, gives each top-level
            // route its own saved stack; launchSingleTop avoids stacking a duplicate of the top
            // entry.
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
        // Runs after the top-level navigation, so the deeplink destination lands on top of that
        // route's stack.
        navigateToDeeplinkDestination?.invoke()
    }
}

@SuppressLint("RestrictedApi")
private fun navigateIfNotInBackStack(
    navController: NavHostController,
    currentDestination: NavDestination,
    topLevelRoute: TopLevelRoute<*>
) {
    // Walks from the current destination up through its parent graphs and is true if any of them
    // matches the route's name.
    val topLevelRouteIsBackstack = currentDestination.hierarchy
        .any { destination ->
            destination.hasRoute(topLevelRoute.route.name, null)
        }
    // When the route is already current or encloses the current destination, the click is ignored
    // and the selection stays unchanged.
    if (!topLevelRouteIsBackstack) {
        with(BottomBarScope) { selectedRoute = topLevelRoute }
        navigateToTopLevel(navController, topLevelRoute.route)
    }
}

private fun navigateToHomeIfSelected(navController: NavHostController) {
    // Only home reacts to a repeat tap; re-tapping any other selected item does nothing.
    if (BottomBarScope.selectedRoute?.route == RouteToHomeScreen) {
        // Pops home and everything above it, then navigates to home again through the usual
        // top-level path.
        navController.popBackStack(RouteToHomeScreen, inclusive = true)
        navigateToTopLevel(navController, RouteToHomeScreen)
    }
}

/**
 * 导航到给定的 [NavRoute]，并更新底部导航栏的选中项。
 */
fun navigateTo(
    navController: NavHostController,
    route: NavRoute
) {
    if (route is RouteToHomeScreen) {
        // 如果主屏幕路由带有深层链接，则先选中主屏幕，再导航到该链接的路由。
        route.getCurrentDeeplink()?.let { deeplink ->
            navigateToTopLevel(navController, route) {
                navController.navigate(deeplink.route)
            }
        } ?: run {
            navigateToTopLevel(navController, route)
        }
    } else {
        navigateToTopLevel(navController, route)
    }
}
