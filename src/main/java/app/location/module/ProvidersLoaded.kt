/*
 * Save-route state carrying loaded tariff catalogs; resolving it ends the module.
 */
package app.location.module

import app.tariff.TariffCatalog

data class ProvidersLoaded(val providers: List<TariffCatalog>) : LocationModuleRoute.SaveState() {
    override fun toString(): String = "Success(providers=$providers)"
}
