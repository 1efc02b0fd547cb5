/*
 * Holds the fixed colours of home screen tile elements, looked up by element and state. For
 * example, BODY1[TileState.PRESSED] goes through get and its when to the second constructor
 * argument of BODY1. Every entry lists its five colours in the order idle, pressed, focus,
 * disabled, progress. In every entry the pressed and focus colours are equal.
 */
package de.zalriza.android.branolia.homescreen.ui

import androidx.compose.ui.graphics.Color

/**
 * The colours of one element of a home screen tile (text, icon, badge, background), one for each
 * [TileState]; a loading tile moves between its IDLE and PROGRESS colours.
 */
enum class ItemTextStyle(
    private val idle: Color,
    private val pressed: Color,
    private val focus: Color,
    private val disabled: Color,
    private val progress: Color,
) {
    BODY1(Color(0xFF3F464C), Color(0xFF1577CF), Color(0xFF1577CF), Color(0xFFA0A4A8), Color(0xFFC4C8CC)),
    BODY2(Color(0xFF6C7378), Color(0xFF1577CF), Color(0xFF1577CF), Color(0xFFB4B8BC), Color(0xFFD0D3D6)),
    /**
     * ICON repeats BODY1's five values, but as a separate entry, so the two can be changed apart.
     */
    ICON(Color(0xFF3F464C), Color(0xFF1577CF), Color(0xFF1577CF), Color(0xFFA0A4A8), Color(0xFFC4C8CC)),
    LABEL_BACKGROUND(Color(0xFF1577CF), Color(0xFF0F5CA0), Color(0xFF0F5CA0), Color(0xFFD0D3D6), Color(0xFF9CC3EA)),
    LABEL_TEXT(Color(0xFFFFFFFF), Color(0xFFFFFFFF), Color(0xFFFFFFFF), Color(0xFF6C7378), Color(0xFFFFFFFF)),
    /**
     * LIST_ITEM_BACKGROUND keeps its idle colour when disabled and in progress; only pressed and
     * focus change it.
     */
    LIST_ITEM_BACKGROUND(Color(0xFFF4F6F8), Color(0xFFE3EDF6), Color(0xFFE3EDF6), Color(0xFFF4F6F8), Color(0xFFF4F6F8)),
    ALL_DEVICES_LABEL_BACKGROUND(Color(0xFFE3EDF6), Color(0xFFC9DDF0), Color(0xFFC9DDF0), Color(0xFFF0F1F2), Color(0xFFF0F4F8)),
    ALL_DEVICES_LABEL_TEXT(Color(0xFF1577CF), Color(0xFF0F5CA0), Color(0xFF0F5CA0), Color(0xFFA0A4A8), Color(0xFF9CC3EA)),
    ALL_DEVICES_LABEL_ICON(Color(0xFF1577CF), Color(0xFF0F5CA0), Color(0xFF0F5CA0), Color(0xFFA0A4A8), Color(0xFF9CC3EA));

    /**
     * The when has no else branch. A new TileState therefore does not compile until it gets a
     * branch here, and with it a colour in every entry.
     */
    operator fun get(state: TileState): Color = when (state) {
        TileState.IDLE -> idle
        TileState.PRESSED -> pressed
        TileState.FOCUS -> focus
        TileState.DISABLED -> disabled
        TileState.PROGRESS -> progress
    }
}
