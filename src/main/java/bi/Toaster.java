package bi;

import android.content.Context;

import de.zalriza.android.fundamentals.utils.Toasts;

/**
 * Shows a toast with a text, or with a string resource and its format arguments.
 */
public final class Toaster {

  private Toaster() {
  }

  public static void showToast(Context context, int messageId, Object... formatArgs) {
    Toasts.show(context, context.getString(messageId, formatArgs));
  }

  public static void showText(Context context, CharSequence text) {
    Toasts.show(context, text);
  }
}
