/*
 * Collects integer layout resource ids. Two are assigned fixed values in the static block, and the
 * rest are copied from the generated R.layout class.
 */
package resources;

/** Resource ids. */
public final class LayoutIds
{
    /**
     * Blank finals, each assigned exactly once in the static initializer below.
     */
    public static final int ICON_RES_ID;
    public static final int LAYOUT_RES_ID;
    /** The switch widgets' configuration screen and the widgets themselves (1x1, 2x1). */
    public static final int j = de.zalriza.android.branolia2.R.layout.activity_widget_actor_switch_configuration;
    public static final int F0 = de.zalriza.android.branolia2.R.layout.widget_smart_home_1x1;
    public static final int G0 = de.zalriza.android.branolia2.R.layout.widget_smart_home_2x1;
    public static final int fragment_open_source_libraries = de.zalriza.android.branolia2.R.layout.fragment_open_source_libraries;
    public static final int opensource_library_list_item = de.zalriza.android.branolia2.R.layout.opensource_library_list_item;

    static
    {
        ICON_RES_ID = 2131558436;
        LAYOUT_RES_ID = 2131558505;
    }
}
