/*
 * Holds the colours for homescreen elements: top bar, bottom table, header spotlights and banner,
 * and the network card. Most entries come as a plain and an _offline pair.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class LocalColors(
    val homescreen_top_bar_title: Color,
    val homescreen_top_bar_title_offline: Color,
    val homescreen_top_bar_icon: Color,
    val homescreen_top_bar_icon_offline: Color,
    val homescreen_bottom_table: Color,
    val homescreen_bottom_table_offline: Color,
    val homescreen_bottom_table_overlay: Color,
    val homescreen_bottom_table_overlay_offline: Color,
    val header_spotlight_left: Color,
    val header_spotlight_left_offline: Color,
    val header_spotlight_center: Color,
    val header_spotlight_center_offline: Color,
    val header_spotlight_right: Color,
    val header_spotlight_right_offline: Color,
    val header_banner_offline: Color,
    val header_banner_title_text: Color,
    val header_banner_title_text_offline: Color,
    val header_banner_subtitle_text: Color,
    val header_banner_subtitle_text_offline: Color,
    val homescreen_home_network_card_background: Color,
)
