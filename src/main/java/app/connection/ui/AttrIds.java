package app.connection.ui;

/**
 * Compile-time constants are inlined into callers, so changes need callers recompiled.
 */
public final class AttrIds {
    public static final int attrFirst = 2130772032;
    public static final int attrSecond = 2130772033;
}
