/*
 * Plain holder for a phonebook's name, id and owner, defaulting to empty strings and 0. Setters
 * return this for chaining, and owner can be set but has no getter.
 */
package de.zalriza.efa.api.models.telephony;

/**
 * a phonebook info
 */
public class PhonebookInfo {

    private String name = "";
    private long id = 0;

    private String owner = "";

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public PhonebookInfo setName(String name) {
        this.name = name;
        return this;
    }

    public PhonebookInfo setId(long id) {
        this.id = id;
        return this;
    }

    public PhonebookInfo setOwner(String owner) {
        this.owner = owner;
        return this;
    }
}
