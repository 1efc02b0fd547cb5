package wifi.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.one.pelririo.R
import ui.theme.AvmThemeAccessor

/**
 * A wizard page that brings its own bottom bar: the content fills the page above a back and a
 * next button (steps that hide the wizard's own buttons).
 */
@Composable
fun CustomBottomBar(
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            content()
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AvmThemeAccessor.spacings.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            FdsButton(
                text = stringResource(R.string.btn_back),
                variant = ButtonVariant.TERTIARY,
                onClick = onBackClick,
            )
            FdsButton(
                text = stringResource(R.string.btn_next),
                variant = ButtonVariant.PRIMARY,
                onClick = onNextClick,
            )
        }
    }
}
