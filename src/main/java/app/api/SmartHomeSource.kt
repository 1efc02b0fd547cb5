/*
 * Declares two non-suspending reads: one SmartHomeList and a list of Template.
 */
package app.api

import de.zalriza.efa.api.models.smarthome.SmartHomeList
import de.zalriza.efa.api.models.smarthome.common.Template

interface SmartHomeSource {

    fun getSmartHomeList(): SmartHomeList

    fun getTemplates(): List<Template>
}
