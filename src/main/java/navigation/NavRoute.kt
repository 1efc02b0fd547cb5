package navigation

import de.zalriza.android.branolia.core.ui.navigation.Deeplink

/**
 * A destination of the main screen's navigation host (the tabs and their screens). Each route is
 * @Serializable, so the type-safe navigation of navigation-compose can use it as a destination.
 * A route may carry a [Deeplink]: a second route that is opened once the first one is shown.
 */
interface NavRoute {
    /** The route's name in the navigation graph (its class name, with argument placeholders). */
    fun getName(): String

    var deeplink: Deeplink?
        get() = null
        set(_) {}

    fun getCurrentDeeplink(): Deeplink? = deeplink

    fun setCurrentDeeplink(deeplink: Deeplink?) {
        this.deeplink = deeplink
    }
}

/** The route's name, as callers read it. */
val NavRoute.name: String
    get() = getName()
