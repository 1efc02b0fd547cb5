/*
 * Declares an empty final class with no fields or methods.
 */
package de.zalriza.android.util.vpn;

public final class VpnConstants {}
