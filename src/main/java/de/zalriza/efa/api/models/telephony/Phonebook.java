/*
 * Holds a parsed phonebook: contacts inline under the root, plus name and owner attributes that
 * default to empty strings. id and title are not read from XML. They are set through setters that
 * return this, so calls chain as in phonebook.setId(id).setTitle(title).
 */
package de.zalriza.efa.api.models.telephony;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A phonebook with its contacts.
 */
@Root(name = "phonebook", strict = false)
public class Phonebook {

    @ElementList(entry = "contact", inline = true, required = false)
    private List<Contact> contacts;

    @Attribute(name = "name", required = false)
    private String name = "";
    private long id = 0;

    @Attribute(name = "owner", required = false)
    private String owner = "";
    private String title = "";

    public List<Contact> getContacts() {
        return contacts == null ? Collections.emptyList() : contacts;
    }

    public String getName() {
        return name;
    }

    public Phonebook setTitle(String title) {
        this.title = title;
        return this;
    }

    public Phonebook setId(long id) {
        this.id = id;
        return this;
    }
}
