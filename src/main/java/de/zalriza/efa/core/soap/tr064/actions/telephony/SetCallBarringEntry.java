/*
 * Request body for SetCallBarringEntry, sending a Contact as NewPhonebookEntryData through the
 * EmbeddedXmlWrapper converter.
 */
package de.zalriza.efa.core.soap.tr064.actions.telephony;

import de.zalriza.efa.api.models.telephony.Contact;
import de.zalriza.efa.core.soap.converter.EmbeddedXmlWrapper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "SetCallBarringEntry")
public class SetCallBarringEntry {

    public SetCallBarringEntry(Contact contact) {
        this.contact = contact;
    }

    @Element(name = "NewPhonebookEntryData")
    @Convert(EmbeddedXmlWrapper.class)
    public Contact contact;
}
