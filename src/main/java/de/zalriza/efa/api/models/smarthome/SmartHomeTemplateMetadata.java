package de.zalriza.efa.api.models.smarthome;

/**
 * The metadata of a template: a JSON text (its icon and scene type) that the box embeds in the
 * template's element.
 */
public class SmartHomeTemplateMetadata {

    private final String json;

    public SmartHomeTemplateMetadata(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
