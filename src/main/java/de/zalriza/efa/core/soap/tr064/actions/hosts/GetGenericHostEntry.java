/*
 * Request body for GetGenericHostEntry, selecting one host entry by the int position written as
 * NewIndex.
 */
package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetGenericHostEntry")
public class GetGenericHostEntry {
    @Element(name = "NewIndex")
    private int index;

    public GetGenericHostEntry(final int index) {
        this.index = index;
    }
}
