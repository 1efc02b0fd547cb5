package de.zalriza.android.adc.timeline;

/**
 * The ids of the variables and observable fields of the timeline's data-bound layouts (as the data
 * binding compiler would write them).
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
    public static final int content = 2;
    public static final int position = 3;
    public static final int positionLabel = 4;
    public static final int clampedPosition = 5;
    public static final int playbackState = 6;
    public static final int duration = 7;
    public static final int durationLabel = 8;
    public static final int maxPosition = 9;
}
