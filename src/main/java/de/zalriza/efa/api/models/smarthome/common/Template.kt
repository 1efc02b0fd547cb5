package de.zalriza.efa.api.models.smarthome.common

/**
 * A smart home template (a named set of settings for some devices) and the settings it applies.
 */
data class Template(
    val identifier: String,
    val name: String,
    val applyTypes: Set<ApplyType>,
    /** The devices the template applies to. */
    val templateData: TemplateData? = null
) {
    data class TemplateData(val deviceIdentifiers: List<String>)
}
