/*
 * Gives code outside the package a static way to read an AppWidgetAin's package-private
 * appWidgetId.
 */
package de.zalriza.android.one.models.widget;

public final class AppWidgetAin_Helper {
  public static final int getAppWidgetId(AppWidgetAin model) {
    return model.appWidgetId;
  }
}
