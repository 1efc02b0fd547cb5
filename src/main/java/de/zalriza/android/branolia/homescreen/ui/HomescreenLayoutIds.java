package de.zalriza.android.branolia.homescreen.ui;

/**
 * Compile-time constant, so callers copy the value at compile time and must be recompiled if it
 * changes.
 */
public final class HomescreenLayoutIds {
  // Raw resource id
  public static final int layoutId = 2130903057;
}
