package core;

/**
 * What the box allows for a value it asks an app for (an app id, a user name, a VPN key, ...):
 * the characters it may hold and its least and greatest length.
 */
public class LocaleInfo {

    private final String characters;
    private final int minLength;
    private final int maxLength;

    public LocaleInfo(String characters, int minLength, int maxLength) {
        this.characters = characters == null ? "" : characters;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public String getCharacters() {
        return characters;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Fits value to this specification: characters it does not allow become fill, the value is
     * cut to the greatest length and padded with fill to the least length.
     */
    public String apply(String value, char fill) {
        StringBuilder result = new StringBuilder();
        String source = value == null ? "" : value;
        for (int i = 0; i < source.length() && (maxLength <= 0 || result.length() < maxLength); i++) {
            char c = source.charAt(i);
            result.append(characters.isEmpty() || characters.indexOf(c) >= 0 ? c : fill);
        }
        while (result.length() < minLength) {
            result.append(fill);
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return "LocaleInfo{min=" + minLength + ", max=" + maxLength + ", characters='" + characters + "'}";
    }
}
