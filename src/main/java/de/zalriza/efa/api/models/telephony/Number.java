/*
 * Maps one Item of a number list and classifies its raw type string into the Type enum. equals,
 * hashCode and toString are built on index, number, type and name. Within this package the simple
 * name Number refers to this class, shadowing java.lang.Number.
 */
package de.zalriza.efa.api.models.telephony;

import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.zalriza.android.fundamentals.utils.StringUtils;

@Root(name = "Item")
public class Number {

    @Element(name = "Number", required = false)
    private String number;

    @Element(name = "Type", required = false)
    private String type;

    @Element(name = "Index", required = false)
    private int index;

    @Element(name = "Name", required = false)
    private String name;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    /**
     * Both "eVOIP" and "eVoIP" map to VOIP. Null, "eNone" and any unknown string give NONE, and
     * matching is case-sensitive, so "egsm" is NONE.
     */
    public Type getNumberType() {
        if (type == null) {
            return Type.NONE;
        }
        switch (type) {
            case "eVOIP":
            case "eVoIP":
                return Type.VOIP;
            case "eGSM":
                return Type.GSM;
            case "eISDN":
                return Type.ISDN;
            case "ePOTS":
                return Type.POTS;
            case "eAllCalls":
                return Type.ALL_CALLS;
            case "eNone":
            default:
                return Type.NONE;
        }
    }

    public enum Type {
        ALL_CALLS,
        GSM,
        ISDN,
        NONE,
        POTS,
        VOIP
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Number) {
            final Number that = (Number) o;
            // Compares the same four fields that hashCode hashes, so a change to one method needs
            // the same change in the other.
            return this.index == that.index &&
                    StringUtils.areEqual(number, that.number) &&
                    StringUtils.areEqual(getType(), that.getType()) &&
                    StringUtils.areEqual(name, that.name);

        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, number, type, name);
    }

    @Override
    public String toString() {
        // The number is printed only as its hash code, so logs never show the actual number.
        return "Number{" +
                "number='hash: " + Objects.hashCode(number) +
                "', type='" + type + '\'' +
                ", index=" + index +
                ", name='" + name + '\'' +
                '}';
    }
}
