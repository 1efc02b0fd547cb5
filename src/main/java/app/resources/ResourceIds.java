/*
 * Holds two fixed int identifiers as compile-time constants, which are inlined into the classes
 * that use them.
 */
package app.resources;

public final class ResourceIds {
    public static final int resourceIdFirst = 0x7f1204e6;

    public static final int resourceIdSecond = 0x7f1207ad;


}
