/*
 * Read-only mapping of one Item element in a deflection list, filled from the XML text that
 * GetDeflectionsResponse parses.
 */
package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * No strict flag is set, so Simple XML's strict default applies and an unexpected child element
 * fails parsing. DeflectionId, Enable, Type and Mode must be present.
 */
@Root(name = "Item")
public class Deflection {

    @Element(name = "DeflectionId", required = true)
    private int id;
    @Element(name = "Enable", required = true)
    private int enabled;
    @Element(name = "Type", required = true)
    private String type;
    @Element(name = "Number", required = false)
    private String number;
    @Element(name = "DeflectionToNumber", required = false)
    private String deflectionToNumber;
    @Element(name = "Mode", required = true)
    private String mode;
    @Element(name = "Outgoing", required = false)
    private String outgoing;
    @Element(name = "PhonebookID", required = false)
    private String phonebookId;

    public String getDeflectionToNumber() {
        return deflectionToNumber;
    }

    public int getEnabled() {
        // Returned as the raw integer from Enable, without boolean conversion.
        return enabled;
    }

    public int getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getNumber() {
        return number;
    }

    public String getOutgoing() {
        return outgoing;
    }

    public String getPhonebookId() {
        return phonebookId;
    }

    public String getType() {
        return type;
    }
}
