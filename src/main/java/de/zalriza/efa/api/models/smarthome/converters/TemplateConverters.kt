package de.zalriza.efa.api.models.smarthome.converters

import de.zalriza.efa.api.models.smarthome.SmartHomeTemplate
import de.zalriza.efa.api.models.smarthome.common.ApplyType
import de.zalriza.efa.api.models.smarthome.common.Template

/**
 * The templates of the box's template list; apply-mask entries the app does not use are left out.
 */
fun List<SmartHomeTemplate>.luaToTemplates(): List<Template> = map { template ->
    Template(
        identifier = template.identifier,
        name = template.name,
        applyTypes = template.applyMask?.masks.orEmpty().mapNotNull { ApplyType.ofMask(it) }.toSet(),
        templateData = Template.TemplateData(template.devices.orEmpty().map { it.identifier })
    )
}
