/*
 * Wraps one section Type for a header row, exposing its localized name and whether it is the
 * ThisBox section.
 */
package de.zalriza.android.one.homenetwork.viewmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

import de.zalriza.android.one.homenetwork.adapter.AdapterTools.Type;

public class HeaderViewModel extends BaseObservable implements Parcelable {

    private Type type;

    public HeaderViewModel(Type type) {
        this.type = type;
    }

    public String getDisplayName(Context context) {
        return type.getDisplayName(context);
    }

    public boolean isThisBoxHeader() {
        return type == Type.ThisBox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type parcels itself as its ordinal, and the private constructor restores it through
        // readParcelable and Type.CREATOR, so writes and reads match.
        dest.writeParcelable(type, flags);
    }

    public static final Parcelable.Creator<HeaderViewModel> CREATOR = new Parcelable.Creator<HeaderViewModel>() {
        public HeaderViewModel createFromParcel(Parcel in) {
            return new HeaderViewModel(in);
        }

        public HeaderViewModel[] newArray(int size) {
            return new HeaderViewModel[size];
        }
    };

    private HeaderViewModel(Parcel in) {
        type = in.readParcelable(Type.class.getClassLoader());
    }
}
