/*
 * Checks that ActionEntry.redact rewrites named XML elements before logging: WIPE content becomes
 * ***, HASH content a short replacement, and unlisted elements such as NewIndex pass unchanged.
 */
package redaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class ActionEntryTest {

    @Test
    public void wipedAndHashedValuesDoNotReachTheLog() {
        String logged = ActionEntry.redact(Arrays.asList(
                        new ActionEntry(ActionEntry.ActionType.WIPE, "NewKeyPassphrase"),
                        new ActionEntry(ActionEntry.ActionType.HASH, "NewToken")),
                "<u:X><NewKeyPassphrase>secret</NewKeyPassphrase><NewToken>abc</NewToken><NewIndex>1</NewIndex></u:X>");

        assertEquals("<u:X><NewKeyPassphrase>***</NewKeyPassphrase><NewToken>ba7816bf</NewToken><NewIndex>1</NewIndex></u:X>", logged);
        // Also checks that the wiped text is gone from the whole result.
        assertFalse(logged.contains("secret"));
    }
}
