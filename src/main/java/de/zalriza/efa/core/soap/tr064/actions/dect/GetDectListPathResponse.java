/*
 * Holds the DECT list path read from NewDectListPath, returned as read. Other elements in the
 * response are ignored because strict is false.
 */
package de.zalriza.efa.core.soap.tr064.actions.dect;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetNumberOfDectEntriesResponse", strict = false)
public class GetDectListPathResponse {
    @Element(name = "NewDectListPath")
    private String dectListPath;

    public String getDectListPath() {
        return dectListPath;
    }
}
