package de.zalriza.android.adc.wizard;

public final class WizardIconIds {

    /**
     * Holds three public int constants, which callers read as compile-time values.
     */
    public static final int firstIconId=0x7f080140;
    public static final int secondIconId=0x7f080141;
    public static final int thirdIconId=0x7f080172;

}
