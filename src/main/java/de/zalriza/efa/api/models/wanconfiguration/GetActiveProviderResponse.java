/*
 * Holds the provider name from an X_AVM-DE_GetActiveProvider XML element, read through Simple XML;
 * it is null when the element is absent.
 */
package de.zalriza.efa.api.models.wanconfiguration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetActiveProvider")
public class GetActiveProviderResponse {

    @Element(name = "NewX_AVM-DE_Provider", required = false)
    private String providerName;

    public String getProviderName() {
        return providerName;
    }
}
