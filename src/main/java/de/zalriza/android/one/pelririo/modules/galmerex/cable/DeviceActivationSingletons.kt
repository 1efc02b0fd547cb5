/*
 * Holds one composable lambda for the text of a numbered list item on the device activation
 * screen. The lambda is created once with the object, and the getter returns that same instance,
 * so callers don't build a new lambda on each composition.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import app.fds.textviews.Body2Text
import app.fds.textviews.TextViewUtils

internal object DeviceActivationSingletons {
    // Text content of a numbered list item on the device activation screen
    private var numberedListItemContent: @Composable ColumnScope.() -> Unit = {
        Body2Text(
            text = stringResource(R.string.cable_internet_edgewater_fw2_navigate_to_eastereggs),
            modifier = Modifier.fillMaxWidth(),
            color = TextViewUtils.Defaults.defaultTextColor(),
        )
    }

    /**
     * Returns the stored lambda. It draws a full-width Body2Text in the default text color and
     * must be invoked with a ColumnScope receiver.
     */
    fun getNumberedListItemLambda(): @Composable ColumnScope.() -> Unit {
        return numberedListItemContent
    }
}
