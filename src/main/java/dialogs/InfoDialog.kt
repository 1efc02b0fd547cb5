package dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import app.fds.textviews.FdsBody1Regular
import app.fds.textviews.FdsH3SemiBold
import ui.theme.AvmThemeAccessor

/** How serious an [InfoDialog] is: it picks the headline's colour. */
enum class InfoDialogSeverity { INFO, WARNING, ERROR }

/**
 * A dialog that informs: an icon and an image above a headline and its text, the caller's
 * actions below. Back and a tap outside call [onDismiss].
 */
@Composable
fun InfoDialog(
    severity: InfoDialogSeverity,
    headline: String,
    subHeadline: String,
    actions: @Composable () -> Unit,
    icon: @Composable () -> Unit,
    image: @Composable () -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = AvmThemeAccessor.shapes.small) {
            Column(
                modifier = Modifier.padding(AvmThemeAccessor.spacings.large),
                verticalArrangement = Arrangement.spacedBy(AvmThemeAccessor.spacings.small),
            ) {
                icon()
                image()
                FdsH3SemiBold(
                    text = headline,
                    fillWidth = false,
                    color = when (severity) {
                        InfoDialogSeverity.INFO -> AvmThemeAccessor.colors.primaryText
                        InfoDialogSeverity.WARNING -> AvmThemeAccessor.colors.warningText
                        InfoDialogSeverity.ERROR -> AvmThemeAccessor.colors.errorText
                    },
                )
                FdsBody1Regular(text = subHeadline)
                actions()
            }
        }
    }
}
