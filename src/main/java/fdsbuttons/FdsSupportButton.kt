/*
 * Renders a full-width tertiary button whose tap opens a chooser of apps that handle a mailto link
 * to the support address.
 */
package fdsbuttons

import android.content.Intent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toUri
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.branolia2.R

/**
 * A tertiary button labelled [addressText] that opens a mail to the support address
 * (R.string.support_email) in the user's mail app.
 */
@Composable
fun FdsSupportButton(addressText: String, modifier: Modifier = Modifier) {
    // The context is read during composition so that the click lambda can resolve the address and
    // start the chooser.
    val context = LocalContext.current
    // ACTION_SENDTO with a mailto URI offers only mail apps; FLAG_ACTIVITY_NEW_TASK lets the start
    // work even when the context is not an activity.
    fdsButton(
        text = addressText,
        modifier = modifier.fillMaxWidth(),
        variant = ButtonVariant.TERTIARY,
        onClick = {
            val intent = Intent(Intent.ACTION_SENDTO, "mailto:${context.getString(R.string.support_email)}".toUri())
            context.startActivity(Intent.createChooser(intent, addressText).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        },
    )
}
