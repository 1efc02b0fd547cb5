/*
 * Holds four public int constants that other code reads by name instead of writing the literals.
 */
package app.ids;

public final class ResourceIds {
    public static final int idFirst = 2131296256;
    public static final int idFourth = 2131296266;
    public static final int idSecond = 2131296262;
    public static final int idThird = 2131296265;
}
