/*
 * Holds one integer constant named as a layout resource id.
 */
package app.connection.ui;

public final class LayoutIds {
    public static final int layoutMain = 2131427410;
}
