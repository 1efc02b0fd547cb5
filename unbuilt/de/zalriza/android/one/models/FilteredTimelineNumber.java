/*
 * Holds a MAC address string and a number, and can be rebuilt from a Parcel: writeToParcel writes
 * macA and then number, and the Parcel constructor reads them back in that same order, so the two
 * must change together. The fields are package-visible, which lets FilteredTimelineNumber_Table in
 * this package read and set them directly.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

public class FilteredTimelineNumber extends b_2 implements Parcelable {
   /**
    * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an array
    * whose slots are null.
    */
   public static final Creator<FilteredTimelineNumber> CREATOR = new Creator<FilteredTimelineNumber>() {
      @Override
      public FilteredTimelineNumber createFromParcel(Parcel parcel) {
         return new FilteredTimelineNumber(parcel);
      }

      @Override
      public FilteredTimelineNumber[] newArray(int size) {
         return new FilteredTimelineNumber[size];
      }
   };
   String macA;
   String number;

   public FilteredTimelineNumber(String macA, String number) {
      this.macA = macA;
      this.number = number;
   }

   public String getNumber() {
      return this.number;
   }

   public void setMacA(String macA) {
      this.macA = macA;
   }

   public String getMacA() {
      return this.macA;
   }

   // Only the hash of the number is printed, not the number itself.
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("FilteredTimelineNumber{");
      builder.append("macA='");
      builder.append(this.macA);
      builder.append('\'');
      builder.append(", number=");
      builder.append("hash:'");
      // number may be null, for example on objects made by the no-argument constructor.
      builder.append(this.number == null ? 0 : this.number.hashCode());
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.macA);
      parcel.writeString(this.number);
   }

   protected FilteredTimelineNumber(Parcel parcel) {
      this.macA = parcel.readString();
      this.number = parcel.readString();
   }

   /**
    * Leaves both fields null; the table's w() uses this constructor before t fills the fields from
    * a cursor.
    */
   public FilteredTimelineNumber() {
   }
}
