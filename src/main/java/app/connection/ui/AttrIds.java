package app.connection.ui;

/**
 * Compile-time constants are inlined into callers, so changes need callers recompiled.
 */
public final class AttrIds {
    // the animations of a device card's action cards coming in and going out
    public static final int first = R.anim.nd_card_action_card_in;

    public static final int second = R.anim.nd_card_action_card_out;

    public static final int attrFirst = 2130772032;
    public static final int attrSecond = 2130772033;
}
