package de.zalriza.android.branolia.homescreen.ui;

/**
 * Compile-time constants, so callers embed the values and must be recompiled if they change.
 */
public final class HomescreenStringIds {
  // Raw resource ids
  public static final int firstStringId = 2131755010;

  public static final int secondStringId = 2131755011;
}
