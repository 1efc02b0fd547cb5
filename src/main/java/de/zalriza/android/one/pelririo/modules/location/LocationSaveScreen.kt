/*
 * Shows the location-save screen: a SavingScreen header driven by the given status, then a
 * scrolling block with a description text and a product-specific hint. The public show function
 * passes its arguments unchanged to the private composable, so show is the only way code outside
 * this file draws the screen. onAction is handed straight to SavingScreen, which lets the caller
 * learn when that screen triggers its action.
 */
package de.zalriza.android.one.pelririo.modules.location

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import fds.atoms.FdsHint
import de.zalriza.android.one.R
import de.zalriza.android.one.pelririo.views.SavingScreen
import de.zalriza.android.one.pelririo.views.Status
import app.product.ProductStringHelper
import app.fds.textviews.FdsBody2Regular as Body2Regular
import app.fds.textviews.TextViewUtils
import ui.theme.AvmThemeAccessor

/**
 * Private so that callers outside this file must go through show; this composable holds all the
 * layout.
 */
@Composable
private fun LocationSaveScreen(
    status: Status,
    brandColorResId: Int,
    fritzDeviceModel: String,
    isMeshSetProduct: Boolean,
    onAction: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The brand colour resource id is passed as layoutId, and the loading icon is always
        // turned off for this screen.
        SavingScreen(
            title = stringResource(id = R.string.location_save_title),
            layoutId = brandColorResId,
            uiState = status,
            showLoadingIcon = false,
            onAction = onAction
        )
        // Padding is set on the start, end and bottom but not the top, so the text sits right
        // under the header. Only this inner column scrolls, so the SavingScreen header stays fixed
        // above it.
        Column(
            modifier = Modifier
                .padding(
                    start = AvmThemeAccessor.spacings.medium,
                    end = AvmThemeAccessor.spacings.medium,
                    bottom = AvmThemeAccessor.spacings.medium
                )
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start
        ) {
            Body2Regular(
                text = stringResource(id = R.string.location_save_description),
                color = TextViewUtils.Defaults.subTextColor()
            )
            // The hint text is one entry from the location_save_product_models array, picked by
            // ProductStringHelper from the device model name and the mesh flag.
            FdsHint(
                modifier = Modifier.padding(top = AvmThemeAccessor.spacings.large),
                text = ProductStringHelper.selectByProductType(
                    array = stringArrayResource(
                        id = R.array.location_save_product_models
                    ),
                    modelName = fritzDeviceModel,
                    isMeshProduct = isMeshSetProduct
                )
            )
        }
    }
}

/**
 * Public entry point that WizardStepSaveLocation calls with the values it reads from its view
 * model.
 */
@Composable
fun show(
    status: Status,
    brandColorResId: Int,
    fritzDeviceModel: String,
    isMeshSetProduct: Boolean,
    onAction: () -> Unit
) {
    LocationSaveScreen(
        status = status,
        brandColorResId = brandColorResId,
        fritzDeviceModel = fritzDeviceModel,
        isMeshSetProduct = isMeshSetProduct,
        onAction = onAction
    )
}
