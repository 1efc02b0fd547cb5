/*
 * Holds one integer constant named as a style resource id.
 */
package app.connection.ui;

public final class StyleIds {
    public static final int styleDefault = 2131951991;
}
