package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Removes the entry with the given unique id from the call barring list.
 */
@Root(name = "DeleteCallBarringEntryUID")
public class DeleteCallBarringEntry {
    @Element(name = "NewPhonebookEntryUniqueID")
    private final long uniqueId;

    public DeleteCallBarringEntry(long uniqueId) {
        this.uniqueId = uniqueId;
    }
}
