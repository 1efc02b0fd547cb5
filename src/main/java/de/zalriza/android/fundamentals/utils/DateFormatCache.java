/*
 * Hands out SimpleDateFormat instances keyed by pattern, keeping a separate map for each thread so
 * that no instance is shared across threads. getFormat reads the calling thread's map; on a miss
 * it calls createFormat, which builds the format and stores it through cacheFormat.
 */
package de.zalriza.android.fundamentals.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Caches {@link DateFormat} instances per thread. Access to the cached instances is achieved by using a SimpleDateFormatPattern.
 */
public class DateFormatCache {

    private static final DateFormatCache sharedInstance = new DateFormatCache();

    protected ThreadLocal<Map<String, DateFormat>> formatsByPattern = ThreadLocal.withInitial(HashMap::new);

    public static DateFormatCache getInstance() {
        return sharedInstance;
    }

    protected DateFormat createFormat(final String pattern) {
        // The default locale is read only when the format is created, so later locale changes do
        // not reach an instance already cached.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        cacheFormat(pattern, format);
        return format;
    }

    public DateFormat getFormat(final String pattern) {
        DateFormat format = formatsByPattern.get().get(pattern);

        if (format == null) {
            return createFormat(pattern);
        } else {
            return format;
        }
    }

    /**
     * Returns the format previously stored for this pattern in the calling thread, or null if
     * there was none.
     */
    public DateFormat cacheFormat(final String pattern, final DateFormat format) {
        return formatsByPattern.get().put(pattern, format);
    }

}
