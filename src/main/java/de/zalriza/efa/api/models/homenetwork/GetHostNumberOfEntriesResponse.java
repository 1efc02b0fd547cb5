/*
 * Binds the response that gives the number of host entries. The element is required, so a response
 * without it fails to parse instead of yielding 0.
 */
package de.zalriza.efa.api.models.homenetwork;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetHostNumberOfEntriesResponse")
public class GetHostNumberOfEntriesResponse {

    @Element(name = "NewHostNumberOfEntries")
    private int numberOfEntries;

    public int getNumberOfEntries() {
        return this.numberOfEntries;
    }

    public String toString() {
        return "GetHostNumberOfEntriesResponse{numberOfEntries=" + this.numberOfEntries + '}';
    }

}
