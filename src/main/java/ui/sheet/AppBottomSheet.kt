package ui.sheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import ui.theme.ThemeAccessor

/**
 *
 * Custom modal bottom sheet, containing a content area in the given [sheetSize].
 * The content area is padded by [contentPadding] and its height is capped by the screen height
 * minus a top gap taken from the theme spacings.
 *
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun AppModalBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    sheetSize: SheetSize = SheetSize.FIT_CONTENT,
    skipPartiallyExpanded: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = ThemeAccessor.spacings.horizontal),
    content: @Composable () -> Unit,
) {
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    // HALF is the only size whose state keeps the partially expanded rest position; FULL and
    // FIT_CONTENT skip it and open fully expanded. In both branches a false skipPartiallyExpanded
    // makes the lambda refuse swipes to Hidden.
    val sheetState = when (sheetSize) {
        SheetSize.HALF -> rememberModalBottomSheetState(skipPartiallyExpanded = false, confirmValueChange = { newState ->
            isHalfStateAllowed(skipPartiallyExpanded, newState)
        })

        SheetSize.FULL, SheetSize.FIT_CONTENT -> rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = { newState ->
            isFullStateAllowed(skipPartiallyExpanded, newState)
        })
    }

    // Back-press dismissal follows the same flag as the swipe check, so with false neither back
    // press nor swipe hides the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier.statusBarsPadding(),
        sheetState = sheetState,
        containerColor = MaterialTheme.colors.surface,
        scrimColor = ThemeAccessor.colors.scrim.copy(alpha = 0.45f),
        dragHandle = null,
        properties = ModalBottomSheetProperties(
            shouldDismissOnBackPress = skipPartiallyExpanded
        ),
    ) {
        // Caps the content at screen height minus the theme's top gap, e.g. an 800dp screen and a
        // 48dp gap give 752dp. Padding comes before heightIn, so any vertical contentPadding adds
        // to this cap.
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .heightIn(
                    max = screenHeight - ThemeAccessor.spacings.sheetTopGap
                )
        ) {
            when (sheetSize) {
                // only render the fillMaxSize if the content is FULL and not just FIT_CONTENT since otherwise it
                // would make a minimum height assumption on the sheet which is blocked by the min FIT size
                SheetSize.FULL -> Box(
                    modifier = Modifier.fillMaxSize(),
                    content = { content() }
                )

                SheetSize.FIT_CONTENT, SheetSize.HALF -> content()
            }
        }
    }
}

/**
 * Returns whether the sheet may change to [newState] on swipe.
 * If [skipPartiallyExpanded] is false, the change to [SheetValue.Hidden] is blocked; otherwise every state is allowed.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun isHalfStateAllowed(skipPartiallyExpanded: Boolean, newState: SheetValue) =
    if (skipPartiallyExpanded) {
        true
    } else {
        newState != SheetValue.Hidden
    }

/**
 * Returns whether the sheet may change to [newState] on swipe.
 * If [skipPartiallyExpanded] is false, the change to [SheetValue.Hidden] is blocked; otherwise every state is allowed.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun isFullStateAllowed(skipPartiallyExpanded: Boolean, newState: SheetValue) =
    if (skipPartiallyExpanded) {
        true
    } else {
        newState != SheetValue.Hidden
    }
