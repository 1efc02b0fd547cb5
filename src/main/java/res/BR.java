package res;

/**
 * The ids of the variables and observable properties of the app's data-bound layouts (as the data
 * binding compiler writes them).
 */
public class BR {
    public static final int _all = 0;
    public static final int adapter = 1;
    public static final int entryCount = 2;
    public static final int lastPosition = 3;
    public static final int logListEntry = 4;
    public static final int logModel = 5;
    public static final int viewModel = 6;
}
