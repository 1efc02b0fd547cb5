/*
 * Represents a telephony number tied to a macA value, with flags for timeline visibility and
 * notifications. It is stored as a model and can be passed through an Android Parcel. The API
 * constructor copies number, name and type from a Number object and derives the key mId. The
 * parcel constructor reads the seven fields in exactly the order writeToParcel writes them, with
 * both flags as single bytes.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

public class PhoneNumber extends b_2 implements Parcelable {
  public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
      @Override
      public PhoneNumber createFromParcel(Parcel parcel) {
        return new PhoneNumber(parcel);
      }
      
      @Override
      public PhoneNumber[] newArray(int size) {
        return new PhoneNumber[size];
      }
    };
  
  public String macA;
  
  public String mId;
  
  public String name;
  
  public String number;
  
  /**
   * Both flags default to true for objects built by any constructor. The table reader, by
   * contrast, sets them to false when a column is missing or NULL.
   */
  public boolean notify = true;
  
  public String type;
  
  public boolean visibleInTimeline = true;
  
  public PhoneNumber(de.zalriza.efa.api.models.telephony.Number phoneNumber, String macA) {
    // unique key: MAC address, number id and number combined
    this.mId = macA + phoneNumber.getId() + phoneNumber.getNumber();
    // The parts are joined with no separator: macA "AA", an id that prints as 3, and number "123"
    // give mId "AA3123".
    this.number = phoneNumber.getNumber();
    this.name = phoneNumber.getName();
    // getType must return a non-null enum, whose name() is stored as text.
    this.type = phoneNumber.getType().name();
    this.macA = macA;
    this.visibleInTimeline = true;
  }
  
  protected PhoneNumber(Parcel parcel) {
    this.mId = parcel.readString();
    this.macA = parcel.readString();
    this.number = parcel.readString();
    this.type = parcel.readString();
    this.name = parcel.readString();
    boolean bool;
    // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
    if (parcel.readByte() != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    this.visibleInTimeline = bool;
    if (parcel.readByte() != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    this.notify = bool;
  }
  
  public PhoneNumber() {}
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  public String getMacA() {
    return this.macA;
  }
  
  public String getName() {
    return this.name;
  }
  
  public String getNumber() {
    return this.number;
  }
  
  public String getType() {
    return this.type;
  }
  
  public boolean isNotify() {
    return this.notify;
  }
  
  public boolean isVisibleInTimeline() {
    return this.visibleInTimeline;
  }
  
  public void setMacA(String macA) {
    this.macA = macA;
  }
  
  public void setNotify(boolean notify) {
    this.notify = notify;
  }
  
  public void setVisibleInTimeline(boolean visibleInTimeline) {
    this.visibleInTimeline = visibleInTimeline;
  }
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("PhoneNumber{notify=");
    stringBuilder.append(isNotify());
    stringBuilder.append(", visibleInTimeline=");
    stringBuilder.append(isVisibleInTimeline());
    // the number itself is only shown as its hash
    stringBuilder.append(", number=hash:'");
    // number must be non-null here, or hashCode throws a NullPointerException. name and mId are
    // not printed.
    stringBuilder.append(getNumber().hashCode());
    stringBuilder.append('\'');
    stringBuilder.append(", type='");
    stringBuilder.append(getType());
    stringBuilder.append('\'');
    stringBuilder.append(", macA='");
    stringBuilder.append(getMacA());
    stringBuilder.append('\'');
    stringBuilder.append(", describeContents=");
    stringBuilder.append(describeContents());
    stringBuilder.append('}');
    return stringBuilder.toString();
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.mId);
    parcel.writeString(this.macA);
    parcel.writeString(this.number);
    parcel.writeString(this.type);
    parcel.writeString(this.name);
    parcel.writeByte(this.visibleInTimeline ? (byte) 1 : (byte) 0);
    parcel.writeByte(this.notify ? (byte) 1 : (byte) 0);
  }
}
