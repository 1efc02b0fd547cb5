package resources;

/** Resource ids. */
public final class LayoutIds
{
    public static final int ICON_RES_ID;
    public static final int LAYOUT_RES_ID;
    public static final int fragment_open_source_libraries = de.zalriza.android.branolia2.R.layout.fragment_open_source_libraries;
    public static final int opensource_library_list_item = de.zalriza.android.branolia2.R.layout.opensource_library_list_item;

    static
    {
        // These ids are hard-coded and do not follow if resources get renumbered.
        ICON_RES_ID = 2131558436;
        LAYOUT_RES_ID = 2131558505;
    }
}
