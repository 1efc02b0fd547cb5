/*
 * Holds one composable lambda that draws the home-network top-bar icon, tinted from the theme
 * colors and with no content description, so screens can share the same instance.
 */
package de.zalriza.android.branolia.homenetwork.ui.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import icons.HomeNetworkIcons
import theme.ThemeAccessor

object BranoLiaHomeNetworkTopBarSingletons {
    val topBarLambda: @Composable () -> Unit = { drawTopBarIcon() }


    @Composable
    private fun drawTopBarIcon() {
        Icon(
            painter = painterResource(HomeNetworkIcons.topBarIcon),
            contentDescription = null,
            tint = ThemeAccessor.colors.tint
        )
    }
}
