package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Asks for the name and download URL of the phone book with the given id.
 */
@Root(name = "GetPhonebook")
public class GetPhonebookMetadata {
    @Element(name = "NewPhonebookID")
    private final long phonebookId;

    public GetPhonebookMetadata(long phonebookId) {
        this.phonebookId = phonebookId;
    }
}
