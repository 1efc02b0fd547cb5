package resources;

/** Resource ids. */
public final class LayoutIds
{
    public static final int ICON_RES_ID;
    public static final int LAYOUT_RES_ID;

    static
    {
        // These ids are hard-coded and do not follow if resources get renumbered.
        ICON_RES_ID = 2131558436;
        LAYOUT_RES_ID = 2131558505;
    }
}
