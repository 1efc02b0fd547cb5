/*
 * Reads a List root of DECT Item entries and always gives callers a non-null list.
 */
package de.zalriza.efa.core.soap.tr064.actions.dect;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class DectDeviceList {
    /**
     * Inline means the Item elements sit directly under List with no wrapper. required=false
     * leaves the field null when there are no items.
     */
    @ElementList(inline = true, entry = "Item", required = false)
    private List<DectDeviceB> dectDeviceList;

    private DectDeviceList() {

    }

    /**
     * Returns an empty list in place of null, so callers can iterate without a null check.
     */
    public List<DectDeviceB> getDectDeviceList() {
        return (dectDeviceList == null) ? Collections.emptyList() : dectDeviceList;
    }

    @Override
    public String toString() {
        return "DectDeviceList{" + dectDeviceList +
                '}';
    }
}
