package de.zalriza.android.branolia.core.ui.navigation

import kotlinx.serialization.Serializable
import navigation.NavRoute

/**
 * A serializable wrapper around a navigation route.
 */
@Serializable
data class Deeplink(
    val route: NavRoute
)
