/*
 * Maps each ConnectionStatus to what the UI shows for it in Compose: a text, a text color, a
 * background color and an icon. The colors and the icon share one grouping. ACTIVE and
 * TELEPHONY_ACTIVE are success, CONNECTED and UNKNOWN are neutral with empty text and no icon, and
 * every other status is an error. Each function is composable, so resource and theme lookups
 * happen during composition. No when block has an else, so a new status must be added to all four.
 */
package telbevia.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import ids.AppStringIds
import ids.ConnectionIcons
import ids.ConnectionStringIds
import app.product.ProductStringHelper
import resources.stringArrayResource
import androidx.compose.ui.res.stringResource
import resources.vectorResource
import theme.AppTheme
import app.product.type.ProductType

// Texts that depend on the product are picked from a resource array by the product helper.
@Composable
fun getConnectionStatusText(
    telbeViaConnectionStatus: ConnectionStatus,
    modelName: String,
    isMeshSetProduct: Boolean,
    productType: ProductType? = null,
): String {
    // Seven statuses pass their own string array through the product helper. NOT_REACHABLE,
    // CONNECTION_WITHOUT_INTERNET, CONNECTION_ERROR_LAN and CONNECTION_ERROR_WAN use one fixed
    // string whatever the product.
    return when (telbeViaConnectionStatus) {
        // modelName, isMeshSetProduct and productType are passed on unchanged; productType is null
        // unless the caller sets it.
        ConnectionStatus.ACTIVE ->
            ProductStringHelper
                .selectByProductType(stringArrayResource(ConnectionStringIds.active), modelName, isMeshSetProduct, productType)
        ConnectionStatus.DISCONNECTED ->
            ProductStringHelper
                .selectByProductType(stringArrayResource(ConnectionStringIds.disconnected), modelName, isMeshSetProduct, productType)
        ConnectionStatus.NOT_REACHABLE ->
            stringResource(AppStringIds.notReachable)
        ConnectionStatus.CONNECTION_ERROR ->
            ProductStringHelper
                .selectByProductType(stringArrayResource(ConnectionStringIds.connectionError), modelName, isMeshSetProduct, productType)
        ConnectionStatus.CONNECTION_LIMITED ->
            ProductStringHelper
                .selectByProductType(stringArrayResource(ConnectionStringIds.connectionLimited), modelName, isMeshSetProduct, productType)
        ConnectionStatus.CONNECTION_WITHOUT_INTERNET ->
            stringResource(AppStringIds.connectionWithoutInternet)
        ConnectionStatus.CONNECTION_ERROR_LAN ->
            stringResource(AppStringIds.connectionErrorLan)
        ConnectionStatus.CONNECTION_ERROR_WAN ->
            stringResource(AppStringIds.connectionErrorWan)
        ConnectionStatus.TELEPHONY_ACTIVE ->
            ProductStringHelper
                .selectByProductType(stringArrayResource(ConnectionStringIds.telephonyActive), modelName, isMeshSetProduct, productType)
        ConnectionStatus.TELEPHONY_LIMITED ->
            ProductStringHelper
                .selectByProductType(stringArrayResource(ConnectionStringIds.telephonyLimited), modelName, isMeshSetProduct, productType)
        ConnectionStatus.TELEPHONY_NOT_ACTIVE ->
            ProductStringHelper
                .selectByProductType(stringArrayResource(ConnectionStringIds.telephonyNotActive), modelName, isMeshSetProduct, productType)
        // Returns an empty string rather than null, so callers always get a String. CONNECTED
        // therefore shows no text, even though isConnected is true for it.
        ConnectionStatus.CONNECTED,
        ConnectionStatus.UNKNOWN,
        ->
            ""
    }
}

/**
 * Reads AppTheme.colors during composition, so the color follows the theme provided where this is
 * called.
 */
@Composable
fun getConnectionStatusTextColor(telbeViaConnectionStatus: ConnectionStatus): Color {
    return when (telbeViaConnectionStatus) {
        ConnectionStatus.ACTIVE,
        ConnectionStatus.TELEPHONY_ACTIVE,
        -> AppTheme.colors.successText
        // This error group includes CONNECTION_LIMITED, CONNECTION_WITHOUT_INTERNET,
        // TELEPHONY_LIMITED and TELEPHONY_NOT_ACTIVE, which TelbeVia2.isConnected counts as
        // connected. An error color therefore does not mean the device is disconnected.
        ConnectionStatus.DISCONNECTED,
        ConnectionStatus.NOT_REACHABLE,
        ConnectionStatus.CONNECTION_ERROR,
        ConnectionStatus.CONNECTION_LIMITED,
        ConnectionStatus.CONNECTION_WITHOUT_INTERNET,
        ConnectionStatus.CONNECTION_ERROR_LAN,
        ConnectionStatus.CONNECTION_ERROR_WAN,
        ConnectionStatus.TELEPHONY_LIMITED,
        ConnectionStatus.TELEPHONY_NOT_ACTIVE,
        -> AppTheme.colors.errorText
        // Neutral statuses take the default text color, matching their empty text.
        ConnectionStatus.CONNECTED,
        ConnectionStatus.UNKNOWN,
        -> AppTheme.colors.defaultText
    }
}

/**
 * Uses the same grouping as the text color, so success text sits on the success background and
 * error text on the error background.
 */
@Composable
fun getConnectionStatusBackgroundColor(telbeViaConnectionStatus: ConnectionStatus): Color {
    return when (telbeViaConnectionStatus) {
        ConnectionStatus.ACTIVE,
        ConnectionStatus.TELEPHONY_ACTIVE,
        -> AppTheme.colors.successBackground
        ConnectionStatus.DISCONNECTED,
        ConnectionStatus.NOT_REACHABLE,
        ConnectionStatus.CONNECTION_ERROR,
        ConnectionStatus.CONNECTION_LIMITED,
        ConnectionStatus.CONNECTION_WITHOUT_INTERNET,
        ConnectionStatus.CONNECTION_ERROR_LAN,
        ConnectionStatus.CONNECTION_ERROR_WAN,
        ConnectionStatus.TELEPHONY_LIMITED,
        ConnectionStatus.TELEPHONY_NOT_ACTIVE,
        -> AppTheme.colors.errorBackground
        // Unlike the other two groups, this case does not take its color from AppTheme.colors.
        ConnectionStatus.CONNECTED,
        ConnectionStatus.UNKNOWN,
        -> Color.b.e()
    }
}

/**
 * The result is nullable, and callers must handle null, which CONNECTED and UNKNOWN return.
 */
@Composable
fun getConnectionStatusImageVector(telbeViaConnectionStatus: ConnectionStatus): ImageVector? {
    return when (telbeViaConnectionStatus) {
        ConnectionStatus.ACTIVE,
        ConnectionStatus.TELEPHONY_ACTIVE,
        -> ImageVector.vectorResource(ConnectionIcons.active)
        // All nine error statuses share the one inactive icon.
        ConnectionStatus.DISCONNECTED,
        ConnectionStatus.NOT_REACHABLE,
        ConnectionStatus.CONNECTION_ERROR,
        ConnectionStatus.CONNECTION_LIMITED,
        ConnectionStatus.CONNECTION_WITHOUT_INTERNET,
        ConnectionStatus.CONNECTION_ERROR_LAN,
        ConnectionStatus.CONNECTION_ERROR_WAN,
        ConnectionStatus.TELEPHONY_LIMITED,
        ConnectionStatus.TELEPHONY_NOT_ACTIVE,
        -> ImageVector.vectorResource(ConnectionIcons.inactive)
        ConnectionStatus.CONNECTED,
        ConnectionStatus.UNKNOWN,
        -> null
    }
}
