/*
 * Holds fixed composable lambdas that render the home screen with state objects imported from Ha
 * and callbacks that do nothing. The public homeScreenContent draws nothing. The private sheet and
 * bar lambdas differ only in the header state, and toggleContent wraps the sheet lambda in
 * HomeScreenTheme.
 */
package de.zalriza.android.branolia.homescreen.ui

import androidx.compose.runtime.Composable
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.DomainObject
import de.zalriza.android.branolia.homescreen.ui.components.HomeScreenTheme
import kotlin.reflect.KClass
import Ha.connectedState
import Ha.devicesState
import Ha.noOpListener
import Ha.unavailableState

/**
 * Singleton object that holds the @Composable content lambdas of the home screen.
 */
internal object HomeScreenComposables {
    val homeScreenContent: @Composable () -> Unit = {}

    /**
     * Passes devicesState to the network section, connectedState to the header and noOpListener to
     * the quick actions; every click and navigation callback is empty.
     */
    private val homeScreenSheetContent: @Composable () -> Unit = {
        HomeScreen(
            repositoryProvider = object : ComponentProvider {
                override fun <T : DomainObject> provide(type: KClass<T>): T {
                    TODO("Not yet implemented")
                }
            },
            networkSectionViewModel = devicesState,
            homeScreenHeaderViewModel = connectedState,
            quickActionsViewModel = noOpListener,
            onSettingsClicked = {},
            onNavigationToNetwork = {},
            onNavigationToNetworkDeviceDetails = {},
        )
    }

    /**
     * The theme is applied here rather than inside the sheet lambda, so homeScreenSheetContent
     * renders without HomeScreenTheme when it is used on its own.
     */
    private val toggleContent: @Composable () -> Unit = {
        HomeScreenTheme(
            content = homeScreenSheetContent
        )
    }

    /**
     * Same as the sheet content except that the header is given the unavailable state instead of
     * the connected one.
     */
    private val barContent: @Composable () -> Unit = {
        HomeScreen(
            repositoryProvider = object : ComponentProvider {
                override fun <T : DomainObject> provide(type: KClass<T>): T {
                    TODO("Not yet implemented")
                }
            },
            networkSectionViewModel = devicesState,
            homeScreenHeaderViewModel = unavailableState,
            quickActionsViewModel = noOpListener,
            onSettingsClicked = {},
            onNavigationToNetwork = {},
            onNavigationToNetworkDeviceDetails = {},
        )
    }
}
