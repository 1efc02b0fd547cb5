/*
 * Bundles a device's nullable section states with an optional list of product details.
 */
package device.info

import app.tariff.ProductDetails

interface DeviceDetails {
    val info: TitledState?
    val settings: EnabledState?
    val network: ItemListState?
    val power: ToggleState?
    val actions: List<ProductDetails>?
    val credentials: CredentialState?
}
