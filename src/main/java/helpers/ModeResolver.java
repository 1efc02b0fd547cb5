package helpers;

import java.security.SecureRandom;

import app.vpn.util.CharClassSplitter;
import core.LocaleInfo;

/**
 * Generates a random value that the box accepts for a specification (a user name, a password, a
 * VPN key).
 */
public final class ModeResolver {

    private static final SecureRandom random = new SecureRandom();

    /** Length of a generated value where the specification allows it. */
    private static final int PREFERRED_LENGTH = 16;

    private ModeResolver() {
    }

    /**
     * @param longest        whether the value gets the greatest length allowed (passwords)
     * @param startWithLetter whether the value begins with a letter (names)
     */
    public static String resolve(boolean longest, boolean startWithLetter, LocaleInfo spec) {
        String allowed = spec.getCharacters();
        if (allowed.isEmpty()) {
            return "";
        }
        int max = spec.getMaxLength() > 0 ? spec.getMaxLength() : PREFERRED_LENGTH;
        int length = longest ? max : Math.max(spec.getMinLength(), Math.min(max, PREFERRED_LENGTH));
        CharClassSplitter classes = new CharClassSplitter(spec);
        String letters = classes.select(true, true, false, false);
        StringBuilder value = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            String pool = i == 0 && startWithLetter && !letters.isEmpty() ? letters : allowed;
            value.append(pool.charAt(random.nextInt(pool.length())));
        }
        return value.toString();
    }
}
