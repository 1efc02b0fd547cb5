/*
 * Wraps the Item elements directly under a List root and never hands out null, returning an empty
 * list when no items were present.
 */
package de.zalriza.efa.api.models.telephony;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class DeflectionList {

    @ElementList(entry = "Item", inline = true, required = false)
    private List<Deflection> deflections;

    public List<Deflection> getDeflections() {
        return deflections == null ? Collections.emptyList() : deflections;
    }

}
