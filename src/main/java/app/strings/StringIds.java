/*
 * Holds one fixed int identifier as a compile-time constant, which is inlined into the classes
 * that use it.
 */
package app.strings;

public final class StringIds {
    public static final int resourceId = 0x7f12002a;

}
