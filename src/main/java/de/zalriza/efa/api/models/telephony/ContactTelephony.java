/*
 * Groups a contact's services, numbers and door phone element, but only the number list is
 * exposed. getNumbers returns it, or an empty list when no number elements were parsed.
 */
package de.zalriza.efa.api.models.telephony;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * each contact has one telephony collection instance
 */
@Root(name = "telephony", strict = false)
class ContactTelephony {

    @Element(name = "services", required = false)
    private ContactServices services;

    @ElementList(entry = "number", inline = true, required = false)
    private List<ContactNumber> numbers;

    @Element(name = "doorphone", required = false)
    private ContactDoorPhone doorPhone;

    /**
     * simple#xml parser only constructor
     */
    ContactTelephony() {
    }

    /**
     * Stores the given list itself without copying, so later changes to that list show through
     * getNumbers.
     */
    ContactTelephony(ContactServices services, List<ContactNumber> numbers, ContactDoorPhone doorPhone) {
        this.services = services;
        this.numbers = numbers;
        this.doorPhone = doorPhone;
    }

    List<ContactNumber> getNumbers() {
        return numbers == null ? Collections.emptyList() : numbers;
    }

}
