/*
 * Decodes the five named escapes and decimal or hex numeric references in one left-to-right pass;
 * entity maps the name between '&' and the next ';' to its text, or to null.
 */
package util;

/**
 * Turns the XML/HTML character escapes in a text back into the characters.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static String unescapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // The span ends at the first later ';'; for unknown names, "&;" or no ';' at all, only
            // the '&' is copied and scanning resumes at the next character.
            int end = c == '&' ? text.indexOf(';', i) : -1;
            String entity = end > i ? text.substring(i + 1, end) : null;
            String replacement = entity == null ? null : entity(entity);
            if (replacement != null) {
                result.append(replacement);
                // Resuming past ';' decodes once: "&amp;lt;" yields "&lt;".
                i = end + 1;
            } else {
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    private static String entity(String name) {
        switch (name) {
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "amp":
                return "&";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            default:
                break;
        }
        // parseInt's NumberFormatException and toChars's error for invalid code points are both
        // IllegalArgumentExceptions, so "&#xZZ;" stays literal.
        try {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            }
            if (name.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
