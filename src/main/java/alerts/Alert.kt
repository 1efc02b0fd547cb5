package alerts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import fds.atoms.FdsHint
import fds.atoms.HintStatus

/** How serious an [alert] is; warnings and errors are drawn as error hints. */
enum class AlertType { INFO, SUCCESS, WARNING, ERROR }

/**
 * An alert box: a hint card with a title, a text, the caller's [content] below them and a close
 * button (calls [onClose]). [leadingIcon] and [trailingIcon] sit beside the title.
 */
@Composable
fun alert(
    alertType: AlertType,
    alertTitle: String,
    alertText: String,
    content: @Composable () -> Unit = {},
    leadingIcon: @Composable () -> Unit = {},
    trailingIcon: @Composable () -> Unit = {},
    onClose: () -> Unit,
) {
    FdsHint(
        icon = null,
        status = if (alertType == AlertType.WARNING || alertType == AlertType.ERROR) HintStatus.ERROR else HintStatus.NORMAL,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                leadingIcon()
                Text(text = alertTitle, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                trailingIcon()
                IconButton(onClick = onClose) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null, modifier = Modifier.size(20.dp))
                }
            }
            Text(text = alertText, modifier = Modifier.padding(bottom = 8.dp))
            content()
        }
    }
}
