package logging;

/** The data binding ids that the log viewer's rows name (the same ids as res.BR). */
public class BR {
    public static final int _all = res.BR._all;
    public static final int adapter = res.BR.adapter;
    public static final int logListEntry = res.BR.logListEntry;
}
