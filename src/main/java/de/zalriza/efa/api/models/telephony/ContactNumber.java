/*
 * Parses a phonebook number element whose attributes carry type, quickdial, vanity and prio and
 * whose text is the number. getDialNumber resolves what to dial from these values.
 */
package de.zalriza.efa.api.models.telephony;

import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * a number in a phone book entry
 */
@Root(name = "number", strict = false)
public class ContactNumber {

    public enum BuildinType {
        HOME,
        MOBILE,
        WORK,
        INTERN,
        MEMO,
        FIXEDLINE,
        FAX_WORK,
        FAX_HOME,
        GVOICE,
        PAGER
    }

    @Attribute(name = "type", required = false)
    private String type = "";

    @Attribute(name = "quickdial", required = false)
    private String quickdial = "";

    @Attribute(name = "vanity", required = false)
    private String vanity = "";

    @Attribute(name = "prio", required = false)
    private String prio;

    @Text(required = false)
    private String rawNumber = "";

    public ContactNumber() {
    }

    /**
     * Stores the BuildinType as its lowercase name, so HOME becomes "home"; a null type leaves the
     * attribute null.
     */
    ContactNumber(String rawNumber, BuildinType type) {
        this.rawNumber = rawNumber;
        this.type = type == null ? null : type.name().toLowerCase(Locale.US);
    }

    /**
     * Entries whose text contains "@" are not dialled directly. A one-character quickdial "5"
     * gives "**705", a two-character "12" gives "**712", and any other length, including a missing
     * quickdial, gives null. All other entries, including null text, return the text unchanged.
     */
    public String getDialNumber() {
        if(rawNumber != null && rawNumber.contains("@")) {
            // this is a email type... use the quickdial
            switch (quickdial == null ? 0 : quickdial.length()) {
                case 1:
                    return "**70" + quickdial;
                case 2:
                    return "**7" + quickdial;
                default:
                    return null;
            }
        }
        return rawNumber;
    }

    public String getRawNumber() {
        return rawNumber;
    }
}
