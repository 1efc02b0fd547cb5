package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The door intercom number of a phone book contact.
 */
@Root(name = "doorphone", strict = false)
public class ContactDoorPhone {
    @Element(name = "number", required = false)
    private String number;

    public String getNumber() {
        return number;
    }
}
