package app.vpn.util;

import core.LocaleInfo;

/**
 * Splits a set of characters in a locale into equivalence
 * classes
 */
public class CharClassSplitter {
    /**
     * Each input character lands in exactly one of these buffers. Duplicates are kept, and input
     * order is preserved within each buffer.
     */
    private StringBuilder digits = new StringBuilder();
    private StringBuilder lower = new StringBuilder();
    private StringBuilder upper = new StringBuilder();
    private StringBuilder other = new StringBuilder();

    /**
     * Splits a string containing options of a single locale into
     * equivalence classes.
     */
    public CharClassSplitter(LocaleInfo localeInfo) {
        char[] charArray = localeInfo.getCharacters().toCharArray();
        // The branch order decides the class. Anything neither lower, upper nor digit, such as
        // punctuation or titlecase letters, goes to other.
        for (char c : charArray) {
            if (Character.isLowerCase(c)) {
                lower.append(c);
            } else if (Character.isUpperCase(c)) {
                upper.append(c);
            } else if (Character.isDigit(c)) {
                digits.append(c);
            } else {
                other.append(c);
            }
        }
    }

    /**
     * Concatenates strings of all classes and returns it as a single
     * string.
     */

    public String concatenate() {
        // The leading "" makes this string concatenation. The order is lower, upper, digits,
        // other, so input "1Ba!" yields "aB1!".
        return "" + lower + upper + digits + other;
    }

    /**
     * Returns the characters of every class whose flag is true.
     */
    public String select(boolean includeLower, boolean includeUpper, boolean includeDigits, boolean includeOther) {
        // Returns an empty string when all flags are false. The class order stays fixed whichever
        // flags are set.
        String result = "";
        if (includeLower) {
            result += lower;
        }
        if (includeUpper) {
            result += upper;
        }
        if (includeDigits) {
            result += digits;
        }
        if (includeOther) {
            result += other;
        }
        return result;
    }

    /**
     * Returns lowercase characters available in current locale.
     */
    public String getLower() {
        return lower.toString();
    }

    /**
     * Returns uppercase characters available in current locale.
     */
    public String getUpper() {
        return upper.toString();
    }

    /**
     * Returns digits of the current locale.
     */
    public String getDigits() {
        return digits.toString();
    }

    /**
     * Returns other characters of the current locale.
     */
    public String getOther() {
        return other.toString();
    }

    /**
     * True when the locale supplied at least one character of this class.
     */
    public boolean hasLower() {
        return lower.length() > 0;
    }

    public boolean hasDigits() {
        return digits.length() > 0;
    }

    public boolean hasOther() {
        return other.length() > 0;
    }

    public boolean hasUpper() {
        return upper.length() > 0;
    }
}
