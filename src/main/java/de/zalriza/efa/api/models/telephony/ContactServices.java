/*
 * Collects the email entries of a services element as a list, ignoring its other children.
 */
package de.zalriza.efa.api.models.telephony;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The e-mail addresses of a phone book contact.
 */
@Root(name = "services", strict = false)
public class ContactServices {
    /**
     * Inline, so the email elements sit directly under services; the list stays null when none are
     * present.
     */
    @ElementList(entry = "email", inline = true, required = false)
    private List<String> emails;

    public List<String> getEmails() {
        return emails;
    }
}
