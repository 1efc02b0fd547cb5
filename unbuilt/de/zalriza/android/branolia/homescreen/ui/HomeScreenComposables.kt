package de.zalriza.android.branolia.homescreen.ui

import androidx.compose.runtime.Composable
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.DomainObject
import de.zalriza.android.branolia.homescreen.ui.components.HomeScreenTheme
import kotlin.reflect.KClass
import Ha.PreviewProviders

/**
 * Singleton object that holds the @Composable content lambdas of the home screen.
 */
internal object HomeScreenComposables {
    /**
     * An empty lambda, so composing it emits nothing.
     */
    val homeScreenContent: @Composable () -> Unit = {}

    private val homeScreenSheetContent: @Composable () -> Unit = {
        HomeScreen(
            componentProvider = object : ComponentProvider {
                override fun <T : DomainObject> get(type: KClass<T>): T {
                    TODO("Not yet implemented")
                }
            },
            networkSection = PreviewProviders.getDevicesState(),
            headerViewModel = PreviewProviders.getNoOpListener(),
            setup = PreviewProviders.getNoOpListener2(),
            onFirstAction = {},
            onSecondAction = {},
            onSelectDevice = {},
        )
    }

    /**
     * Shows the sheet content inside HomeScreenTheme, so it renders with that theme's styling.
     */
    private val toggleContent: @Composable () -> Unit = {
        HomeScreenTheme(
            content = homeScreenSheetContent
        )
    }

    /**
     * Same as the sheet content except that the header is given the unavailable state instead of a
     * no-op listener.
     */
    private val barContent: @Composable () -> Unit = {
        HomeScreen(
            componentProvider = object : ComponentProvider {
                override fun <T : DomainObject> get(type: KClass<T>): T {
                    TODO("Not yet implemented")
                }
            },
            networkSection = PreviewProviders.getDevicesState(),
            headerViewModel = PreviewProviders.getUnavailableState(),
            setup = PreviewProviders.getNoOpListener2(),
            onFirstAction = {},
            onSecondAction = {},
            onSelectDevice = {},
        )
    }
}
