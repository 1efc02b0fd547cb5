/*
 * Holds two integer constants named as string resource ids.
 */
package app.connection.ui;

public final class StringIds {
    public static final int stringFirst = 2131755012;
    public static final int stringSecond = 2131755014;
}
