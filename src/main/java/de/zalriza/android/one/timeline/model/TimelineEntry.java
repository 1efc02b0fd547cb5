/*
 * Base for timeline items that each wrap one payload object and expose it with a type code, a
 * timestamp and a label; subclasses fix the payload type, supply those values and implement
 * Parcelable.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcelable;

import java.util.Date;

public abstract class TimelineEntry<T> implements Parcelable {
    public static final int TYPE_FAX = 0;
    public static final int TYPE_NAS_UPLOAD = 1;
    public static final int TYPE_TAM = 2;
    public static final int TYPE_SMARTHOME = 3;
    public static final int TYPE_CALL = 4;
    public static final int TYPE_UPDATE = 5;
    public static final int TYPE_BOX_MESSAGE = 7;
    public static final int TYPE_NEW_DEVICE = 8;

    /**
     * Payload set by the one-argument constructor; the no-argument one leaves it null for
     * subclasses to fill, as their Parcel constructors do.
     */
    protected T data;

    public abstract int getType();

    public abstract T getPayload();

    public abstract Date getTimestamp();

    public abstract String getLabel();

    public TimelineEntry(final T e) {
        data = e;
    }

    public TimelineEntry() {

    }

    @Override
    public String toString() {
        return "TimelineEntry{" +
                "mData=" + data +
                '}';
    }
}
