package sheet

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.theme.ThemeAccessor
import ui.sheet.AppModalBottomSheet
import ui.sheet.SheetSize

/**
 * The app's modal bottom sheet (ui.sheet.AppModalBottomSheet) under the name the wizard screens
 * call it by. A sheet that is not [dismissible] cannot be swiped away and ignores dismiss
 * requests; it closes when its caller stops showing it.
 */
@Composable
fun AvmModalBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    sheetSize: SheetSize = SheetSize.FIT_CONTENT,
    dismissible: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = ThemeAccessor.spacings.horizontal),
    content: @Composable () -> Unit,
) = AppModalBottomSheet(
    onDismissRequest = { if (dismissible) onDismissRequest() },
    modifier = modifier,
    sheetSize = sheetSize,
    skipPartiallyExpanded = dismissible,
    contentPadding = contentPadding,
    content = content,
)
