/*
 * Request body that asks for one DECT entry by its NewIndex, written as the int given to the
 * constructor.
 */
package de.zalriza.efa.core.soap.tr064.actions.dect;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetGenericDectEntry")
public class GetGenericDectEntryBody {
    @Element(name = "NewIndex")
    private int index;

    public GetGenericDectEntryBody(int index) {
        this.index = index;
    }
}
