package de.zalriza.android.adc.wizard;

public final class WizardStringIds {

    /**
     * Groups four public int constants; because they are static final ints, they are inlined into
     * any code that reads them.
     */
    public static final int firstStringId=0x7f1200f5;
    public static final int secondStringId=0x7f1200f6;
    public static final int thirdStringId=0x7f1200f7;
    public static final int fourthStringId=0x7f1200fa;

}
