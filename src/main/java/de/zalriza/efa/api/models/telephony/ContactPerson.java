package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * each contact entry has a person instance
 */
@Root(name = "person", strict = false)
class ContactPerson {

    @Element(name = "realName", required = false)
    private String realName;

    @Element(name = "imageURL", required = false)
    private String imagePath;

    public ContactPerson() { /*for xml parser*/ }

    /**
     * Used by Contact(name, number); imagePath stays null.
     */
    ContactPerson(String realName) {
        this.realName = realName;
    }
}
