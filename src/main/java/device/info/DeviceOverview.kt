/*
 * Combines device details, summary, wizard options and state, tariff catalogs and router info, all
 * nullable.
 */
package device.info

import app.router.info.RouterInfo
import app.tariff.TariffCatalog
import app.wizard2.WizardOptions
import app.wizard2.WizardState

interface DeviceOverview {
    val details: DeviceDetails?
    val summary: SummaryState?
    val state: WizardOptions?
    val steps: List<TariffCatalog>?
    val device: RouterInfo?
    val location: WizardState?
}
