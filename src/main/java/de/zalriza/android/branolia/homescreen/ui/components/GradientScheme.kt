/*
 * Groups paired online and offline brushes for the wall, wall overlay, table and table shadow.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.ui.graphics.Brush

data class GradientScheme(
    val online_wall: Brush,
    val offline_wall: Brush,
    val online_wall_overlay: Brush,
    val offline_wall_overlay: Brush,
    val online_table: Brush,
    val offline_table: Brush,
    val online_table_shadow: Brush,
    val offline_table_shadow: Brush,
)
