/*
 * Implements SmartHomeSource over two backends. The smart home list always comes from the Lua
 * service, while templates come from the REST overview repository when its feature flag is on and
 * from the Lua service otherwise, each converted to the shared Template list.
 */
package app.boxservice

import app.api.SmartHomeSource
import de.zalriza.efa.api.models.smarthome.SmartHomeList
import de.zalriza.efa.api.models.smarthome.common.Template
import de.zalriza.efa.api.models.smarthome.converters.luaToTemplates
import de.zalriza.efa.api.models.smarthome.converters.restToTemplates
import javax.inject.Inject
import lua.SmartHomeLuaService
import smarthome.overview.OverviewRepository

class SmartHomeRepository @Inject constructor(
        private val smartHomeLuaImpl: SmartHomeLuaService,
        private val smartHomeRestImpl: OverviewRepository
) : SmartHomeSource {

    override fun getSmartHomeList(): SmartHomeList = smartHomeLuaImpl.getSmartHomeList()

    /**
     * The flag is read on every call, so changing it switches the source for the next request.
     */
    override fun getTemplates(): List<Template> =
            if (smartHomeRestImpl.isFeatureEnabled) {
                smartHomeRestImpl.templates.restToTemplates()
            } else {
                smartHomeLuaImpl.getTemplates().luaToTemplates()
            }
}
