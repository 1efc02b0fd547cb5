/*
 * Request body for GetSpecificHostEntry, which looks up one host by the address string written as
 * NewMACAddress.
 */
package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetSpecificHostEntry")
public class GetSpecificHostEntry {
    @Element(name = "NewMACAddress")
    private String maca;

    public GetSpecificHostEntry(final String maca) {
        this.maca = maca;
    }
}
