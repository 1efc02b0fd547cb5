package de.zalriza.efa.api.models.telephony;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * represents a phonebook entry/contact in a Phonebook.java
 */
@Root(name = "contact", strict = false)
public class Contact {

    @Element(name = "uniqueid", required = false)
    private long uniqueId;

    /**
     * Stays 0 when the category element is absent.
     */
    @Element(name = "category", required = false)
    private int category = 0;

    @Element(name = "telephony", required = false)
    private ContactTelephony telephony;

    @Element(name = "person", required = false)
    private ContactPerson contactPerson;

    /**
     * xml parser only constructor
     */
    public Contact() {
    }

    /**
     * Creates a Contact with a single HOME number
     *
     * @param name contacts name
     * @param number contacts number
     */
    public Contact(String name, String number) {
        // The number gets the type "home"; services and doorphone stay null.
        List<ContactNumber> singleNumberList = new ArrayList<>();
        singleNumberList.add(new ContactNumber(number, ContactNumber.BuildinType.HOME));
        this.telephony = new ContactTelephony(null, singleNumberList, null);
        this.contactPerson = new ContactPerson(name);
    }

    /**
     * Never null; a contact without a telephony element has no numbers.
     */
    public List<ContactNumber> getNumbers() {
        return telephony == null ? Collections.emptyList() : telephony.getNumbers();
    }

    public long getUniqueId() {
        return uniqueId;
    }
}
