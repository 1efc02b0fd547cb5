package app.navigation

import android.os.Bundle
import androidx.navigation.NavType
import de.zalriza.android.branolia.core.ui.navigation.Deeplink
import navigation.NavRoute

/**
 * Navigation argument types of the routes' metadata: a [Deeplink] travels as the class name of its
 * route, which must be an object (a route without arguments).
 */
object RouteMetaFactory {

    fun deeplinkNavType(): NavType<Deeplink?> = object : NavType<Deeplink?>(isNullableAllowed = true) {

        override fun put(bundle: Bundle, key: String, value: Deeplink?) {
            bundle.putString(key, value?.let { serializeAsValue(it) })
        }

        override fun get(bundle: Bundle, key: String): Deeplink? =
            bundle.getString(key)?.let { parseValue(it) }

        override fun parseValue(value: String): Deeplink? =
            (Class.forName(value).kotlin.objectInstance as? NavRoute)?.let { Deeplink(it) }

        override fun serializeAsValue(value: Deeplink?): String = value?.route?.javaClass?.name.orEmpty()
    }
}
