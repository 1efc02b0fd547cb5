/*
 * Wraps a NasUploadEvent as a timeline entry of the NAS-upload type, with its timestamp from the
 * event's date and its label from its id; the event is the only state, written to and read from a
 * Parcel as one Parcelable.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.nas.model.NasUploadEvent;

import java.util.Date;

public class TimelineEntryNasUpload extends TimelineEntry<NasUploadEvent> {

    @Override
    public NasUploadEvent getPayload() {
        return getNasUploadEvent();
    }

    /**
     * Only public constructor, so entries made outside parcelling always get the passed event,
     * which may still be null.
     */
    public TimelineEntryNasUpload(final NasUploadEvent e) {
        super(e);
    }

    public int getType() {
        return TimelineEntry.TYPE_NAS_UPLOAD;
    }

    public NasUploadEvent getNasUploadEvent() {
        return data;
    }

    public Date getTimestamp() {
        return data.getDate();
    }

    public String getLabel() {
        // "NASUPLOAD" plus the event id, e.g. id 5 gives "NASUPLOAD5".
        return "NASUPLOAD" + getNasUploadEvent().getId();
    }

    private TimelineEntryNasUpload(Parcel in) {
        // Counterpart of writeToParcel; this read must mirror that single write.
        data = in.readParcelable(NasUploadEvent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<TimelineEntryNasUpload> CREATOR = new Parcelable.Creator<TimelineEntryNasUpload>() {
        public TimelineEntryNasUpload createFromParcel(Parcel in) {
            return new TimelineEntryNasUpload(in);
        }

        public TimelineEntryNasUpload[] newArray(int size) {
            return new TimelineEntryNasUpload[size];
        }
    };
}
