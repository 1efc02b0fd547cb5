/*
 * Holds one integer constant named as a drawable resource id.
 */
package app.connection.ui;

public final class DrawableIds {
    public static final int drawableIcon = 2131689473;
}
