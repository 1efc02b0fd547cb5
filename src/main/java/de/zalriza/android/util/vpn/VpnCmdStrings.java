package de.zalriza.android.util.vpn;

/**
 * Diese Klasse baut Kommando-Strings der Form cmdId#arg1 bzw. cmdId#arg1#arg2
 */
public class VpnCmdStrings {
    /**
     * Prefix for log messages; it is prepended without a separator.
     */
    private static final String tag = "i";

    // Kommando 3 erwartet zwei Argumente, die Kommandos 1, 2 und 4 nur das erste
    private static boolean isValidArgs(int cmdId, String arg1, String arg2) {
        switch (cmdId) {
            case 1:
            case 2:
            case 4:
                if (arg1 == null) {
                    return false;
                }
                break;
            case 3:
                if (arg1 == null || arg2 == null) {
                    return false;
                }
                break;
            // Any id other than 1 to 4 is logged and rejected, so buildCommand returns null for
            // it.
            default:
                VpnLog.log(tag + "GetNativeCmdString failed, unknown cmd:  " + cmdId);
                return false;
        }
        return true;
    }

    /**
     * Diese Methode baut einen String aus den übergebenen Argumenten
     *
     * @param cmdId ID des Kommandos. Es wird mit {@link VpnCmdStrings#isValidArgs(int, String, String)}
     *              überprüft, ob alle erforderlichen Argumente vorhanden sind.
     * @param arg1  1. Argument
     * @param arg2  2. Argument
     * @return String in der gewünschten Form, null wenn {@link VpnCmdStrings#isValidArgs(int, String, String)}
     * fehlgeschlagen ist.
     */
    public static String buildCommand(int cmdId, String arg1, String arg2) {
        if (!isValidArgs(cmdId, arg1, arg2)) {
            return null;
        }

        // A non-null arg2 is appended for every valid id, not only for 3. For example, (3, "a",
        // "b") gives "3#a#b" and (1, "a", null) gives "1#a".
        return arg2 == null
                ? (cmdId + "#" + arg1)
                : (cmdId + "#" + arg1 + "#" + arg2);

    }

    /**
     * Diese Methode baut einen String für Kommando 1 mit einem Argument.
     *
     * @param arg1 1. Argument
     * @return String in der gewünschten Form, oder null, wenn arg1 null ist.
     */
    public static String buildOneArgCommand(String arg1) {
        // Command 1 ignores any second argument, so null is passed.
        return buildCommand(1, arg1, null);
    }

    /**
     * Diese Methode baut einen String für Kommando 3 aus den übergebenen Argumenten
     *
     * @param arg1 1. Argument
     * @param arg2 2. Argument
     * @return String in der gewünschten Form, oder null, wenn eines der Argumente null ist.
     */
    public static String buildTwoArgCommand(String arg1, String arg2) {
        // Returns null unless both arguments are non-null, since command 3 requires both.
        return buildCommand(3, arg1, arg2);
    }
}
