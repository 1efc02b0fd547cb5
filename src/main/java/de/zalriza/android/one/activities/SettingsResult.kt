/*
 * Route and highlight_vpn flag that SettingsContract returns.
 */
package de.zalriza.android.one.activities

import navigation.NavRoute

data class SettingsResult(val route: NavRoute, val userConnectedToVpn: Boolean)
