/*
 * Holds two integer constants named as dimension resource ids.
 */
package app.connection.ui;

public final class DimenIds {
    public static final int dimenFirst = 2131166281;
    public static final int dimenSecond = 2131166283;
}
