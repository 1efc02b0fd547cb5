/*
 * Lists WLAN beacon types by the text used in replies. fromString maps one text to a constant and
 * fromListString maps a comma-separated list. toString returns that text, so
 * fromString(x.toString()) gives back x for each constant, with UNKNOWN reached through the
 * default branch.
 */
package de.zalriza.efa.api.models.wlanconfiguration;

import java.util.ArrayList;
import java.util.List;

import de.zalriza.android.fundamentals.utils.StringUtils;

public enum BeaconType {
    NONE("None"),
    BASIC("Basic"),
    WPA("WPA"),
    TYPE_11i("11i"),
    WPA_AND_TYPE_11i("WPAand11i"),
    WPA3("WPA3"),
    WPA3_AND_TYPE_11i("11iandWPA3"),
    OWE_TRANS("OWETrans"),
    OWE("OWE"),
    UNKNOWN("Unknown");


    private final String name;

    BeaconType(String name) {
        this.name = name;
    }

    /**
     * Returns an empty list when StringUtils.isEmpty reports the input empty. Items are not
     * trimmed: "WPA, 11i" splits into "WPA" and " 11i", which yield WPA and UNKNOWN.
     */
    public static List<BeaconType> fromListString(String input) {
        List<BeaconType> beaconTypes = new ArrayList<>();
        if (StringUtils.isEmpty(input)) {
            return beaconTypes;
        }

        String splitBy = ",";
        String[] split = input.split(splitBy);
        for (String t : split
        ) {
            beaconTypes.add(BeaconType.fromString(t));
        }
        return beaconTypes;
    }

    /**
     * Matching is exact and case-sensitive, and any other text maps to UNKNOWN; a null argument
     * throws NullPointerException from the string switch.
     */
    public static BeaconType fromString(String beaconType) {
        switch(beaconType) {
            case "None":
                return NONE;
            case "Basic":
                return BASIC;
            case "WPA":
                return WPA;
            case "11i":
                return TYPE_11i;
            case "WPAand11i":
                return WPA_AND_TYPE_11i;
            case "WPA3":
                return WPA3;
            case "11iandWPA3":
                return WPA3_AND_TYPE_11i;
            case "OWETrans":
                return OWE_TRANS;
            case "OWE":
                return OWE;
            default:
                return UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}
