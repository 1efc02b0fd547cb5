/*
 * Holds a maximum of 56 and a minimum of 0 as constants.
 */
package app.connection.ui;

public class DefaultValues {
    public static final int maxValue = 56;

    public static final int minValue = 0;
}
