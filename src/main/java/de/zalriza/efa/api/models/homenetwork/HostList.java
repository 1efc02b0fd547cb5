/*
 * Binds a List document whose Item children sit directly under it (inline), parsing each one into
 * a HostItem. strict=false lets other children be ignored.
 */
package de.zalriza.efa.api.models.homenetwork;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List", strict = false)
public class HostList {
    @ElementList(inline = true)
    private List<HostItem> hostItemList;

    /**
     * Never returns null: an absent list becomes the immutable empty list, and otherwise the
     * parsed list itself is returned.
     */
    public List<HostItem> getHostItemList() {
        List<HostItem> list = this.hostItemList;
        return list == null ? Collections.EMPTY_LIST : list;
    }

    public String toString() {
        return "HostList{hostItemList=" + this.hostItemList + '}';
    }
}
