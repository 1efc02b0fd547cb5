/*
 * Enum telling apart SOURCE and BINARY kinds, as returned by ClassifierDescriptor.getKind.
 */
package app.model.utils;

import app.enums.EnumEntries;
import app.enums.EnumEntriesKt;

public enum SourceKind
{
    SOURCE,
    BINARY;
    
    private static final EnumEntries entries;
    
    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
