/*
 * Request body for GetInfo, naming by NewIndex which Tam entry to query.
 */
package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetInfo")
public class GetTamInfo {
    @Element(name = "NewIndex")
    private int index;

    public GetTamInfo(int index) {
        this.index = index;
    }
}
