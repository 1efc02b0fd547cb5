/*
 * Builds the timeline's Compose top bar, where the navigation slot and the search action share one
 * Boolean search mode. The mode starts from the value kept in a SavedStateHandle, and
 * setSearchBarMode writes each change to both the Compose state and the handle. The search action
 * is a SearchView taken from a menu that the fragment inflates off-screen. Its search and close
 * listeners expand or collapse that menu item and flip the mode. While searching, a back button
 * replaces the settings button and closes the search through the SearchView's close button.
 */
package de.zalriza.android.one.timeline.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateHandle

import de.zalriza.android.one.timeline.TimelineManager

import ui.theme.AvmThemeAccessor

import app.compose.previews.twoRowTopBar as TwoRowTopBar
import app.compose.previews.settingsButton

/**
 * The lint suppression covers the restricted appcompat menu classes that findSearchMenuItem uses.
 */
@SuppressLint("RestrictedApi")
@Composable
fun BranoLiaTimelineTopBar(
    timelineManager: TimelineManager?,
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    onSettingsClicked: () -> Unit,
    savedStateHandle: SavedStateHandle
) {
    // Both slots read this state, so a change recomposes the navigation icon and re-runs the
    // AndroidView update, which sets isIconified to the opposite of the mode.
    val searchBarMode = rememberSaveable { readSearchBarMode(savedStateHandle) }

    // Insets pad only the start, end and top, so no space is added below the bar.
    TwoRowTopBar(
        modifier = modifier.then(
            Modifier
                .background(color = AvmThemeAccessor.colors.background)
                .windowInsetsPadding(
                    WindowInsets.systemBars.only(WindowInsetsSides.Start + WindowInsetsSides.End + WindowInsetsSides.Top)
                )
        ),
        titleText = title,
        subtitleText = subtitle ?: "",
        showElevation = false,
        navigationIcon = {
            if (isSearchBarMode(searchBarMode)) {
                BackNavigationButton()
            } else {
                settingsButton(onSettingsClicked)
            }
        },
        actions = {
            AndroidView(
                factory = { context ->
                    val menuItem = findSearchMenuItem(context, timelineManager)
                    val view = menuItem.actionView as SearchView
                    styleSearchView(view)
                    view.apply {
                        // The factory runs only when the view is first created, so these listeners
                        // are attached once and capture this menu item and this state.
                        setOnSearchClickListener {
                            expandSearch(menuItem, savedStateHandle, searchBarMode)
                        }
                        setOnCloseListener {
                            collapseSearch(menuItem, savedStateHandle, searchBarMode)
                            // Returning false lets SearchView carry on with its own close handling
                            // after the mode has been cleared.
                            false
                        }
                    }
                },
                update = { searchView ->
                    searchView.isIconified = !isSearchBarMode(searchBarMode)
                },
            )
        },
    )
}

@Composable
private fun BackNavigationButton() {
    val view = LocalView.current
    IconButton({
        // Presses the search view's close button twice to leave the search mode
        view.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).run {
            // In SearchView, a close click on a non-empty query only clears the text, while a
            // click on an empty query calls the close listener, which runs collapseSearch.
            performClick()
            performClick()
        }
    }) {
        // The negative scaleX mirrors the back drawable horizontally.
        Icon(
            painter = painterResource(
                id = R.drawable.material_ic_back_24dp,
            ),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .scale(scaleX = -1f, scaleY = 1f),
        )
    }
}

/** Updates the search bar mode state and stores it in [savedStateHandle]. */
private fun setSearchBarMode(savedStateHandle: SavedStateHandle, searchBarMode: MutableState<Boolean>, boolean: Boolean) {
    // The Compose state is set first so the bar recomposes, and the handle copy is what
    // readSearchBarMode restores after recreation.
    setSearchBarState(searchBarMode, boolean)
    savedStateHandle[KEY_SEARCH_BAR_MODE] = boolean
}

private const val KEY_SEARCH_BAR_MODE: String = "key_search_bar_mode"

/**
 * Expand the search action by [menuItem].
 *
 * @see collapseSearch
 */
private fun expandSearch(menuItem: MenuItem, savedStateHandle: SavedStateHandle, searchBarMode: MutableState<Boolean>) {
    // The mode is set before the item expands, in the same way that collapseSearch clears it
    // before collapsing.
    setSearchBarMode(savedStateHandle, searchBarMode, true)
    menuItem.expandActionView()
}

/**
 * Collapse the search action by [menuItem].
 *
 * @see expandSearch
 */
private fun collapseSearch(menuItem: MenuItem, savedStateHandle: SavedStateHandle, searchBarMode: MutableState<Boolean>) {
    setSearchBarMode(savedStateHandle, searchBarMode, false)
    menuItem.collapseActionView()
}

/** Creates the search bar mode state from the value stored in [savedStateHandle], defaulting to `false`. */
private fun readSearchBarMode(savedStateHandle: SavedStateHandle): MutableState<Boolean> =
    mutableStateOf(savedStateHandle.get<Boolean>(KEY_SEARCH_BAR_MODE) ?: false)

/** Returns the current search bar mode. */
private fun isSearchBarMode(searchBarMode: MutableState<Boolean>) = searchBarMode.value

/** Update the current state of the search bar mode with [newState]. */
private fun setSearchBarState(searchBarMode: MutableState<Boolean>, newState: Boolean) {
    searchBarMode.value = newState
}

/** Inflates the timeline's options menu and returns its search item. */
@SuppressLint("RestrictedApi")
private fun findSearchMenuItem(context: Context, timelineManager: TimelineManager?): MenuItem {
    // A detached MenuBuilder and SupportMenuInflater let the fragment's menu code run without a
    // toolbar or an activity menu.
    val menu = MenuBuilder(context)
    val menuInflater = SupportMenuInflater(context)

    // This menu is never shown; it only yields the search item and its SearchView action view, so
    // the fragment's menu must define menu_search.
    timelineManager?.fragment?.onCreateOptionsMenu(menu, menuInflater)
    // When timelineManager or its fragment is null, nothing is inflated, so there is no search
    // item to find.
    return menu.findItem(R.id.menu_search)
}

/** Applies the primary text color to the search view's text and icon. */
private fun styleSearchView(searchView: SearchView) {
    val color = ContextCompat.getColor(searchView.context, R.color.color_text_primary)

    // If the SearchView layout has no text field with this id, the safe call skips the text
    // styling.
    searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)?.let { searchBar ->
        searchBar.setTextColor(color)
        searchBar.setHintTextColor(color)
        // A null cursor drawable makes the TextView draw its cursor in the text color, which here
        // is the primary color.
        searchBar.textCursorDrawable = null
    }
    searchView
        .findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        .imageTintList = ColorStateList.valueOf(color)
}
