package de.zalriza.android.branolia.homescreen.ui;

/**
 * Compile-time constants, so callers embed the values and must be recompiled if they change.
 */
public final class HomescreenTextIds {
  // Raw resource ids
  public static final int firstTextId = 2131820571;

  public static final int secondTextId = 2131820572;
}
