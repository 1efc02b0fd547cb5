/*
 * Empty final class: it has no fields or methods, and no subclass can extend it.
 */
package de.zalriza.android.fundamentals.utils;

public final class ModuleUtils {


}
