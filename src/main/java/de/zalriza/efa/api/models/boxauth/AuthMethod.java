/*
 * Wraps one entry of a comma-separated method list and keeps only its raw text. getType and
 * getParameter split that text again on every call into a type and an optional parameter.
 */
package de.zalriza.efa.api.models.boxauth;

import de.zalriza.android.fundamentals.utils.StringUtils;

public class AuthMethod {
    // Raw method entry, either "type" or "type;parameter"
    private String rawValue;

    private AuthMethod(String rawValue) {
        this.rawValue = rawValue;
    }

    public enum MethodType {
        UNKNOWN,
        BUTTON,
        DTMF;
    }


    /**
     * Returns null for null or empty input. Otherwise it builds one AuthMethod per comma-separated
     * part, so "button,dtmf;123" gives two entries. Because split drops trailing empty parts,
     * input made only of commas gives a zero-length array, and the length check then returns null.
     */
    public static AuthMethod[] parse(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");

        if (parts.length > 0) {
            AuthMethod[] authMethods = new AuthMethod[parts.length];
            for (int i = 0; i < parts.length; i++){
                authMethods[i] = new AuthMethod(parts[i]);
            }
            return authMethods;
        }

        return null;
    }


    /**
     * Returns everything after the first semicolon, so "dtmf;123" gives "123". Returns null when
     * there is no semicolon.
     */
    public String getParameter() {
        if (StringUtils.isEmpty(rawValue)) {
            return null;
        }
        int semicolonIndex = rawValue.indexOf(";");
        if (semicolonIndex > -1) {
            return rawValue.substring(semicolonIndex + 1);
        }
        return null;
    }

    public MethodType getType() {
        if (StringUtils.isEmpty(rawValue)) {
            return null;
        }
        try {

            // The text before the first semicolon is upper-cased and matched against MethodType. A
            // name that is not in the enum lands in the catch and gives UNKNOWN.
            int semicolonIndex = rawValue.indexOf(";");
            if (semicolonIndex > -1) {
                return MethodType.valueOf(rawValue.substring(0, semicolonIndex).toUpperCase());
            }
            return MethodType.valueOf(rawValue.toUpperCase());
        } catch (IllegalArgumentException e) {
            return MethodType.UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return rawValue;
    }
}
