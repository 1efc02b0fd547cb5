/*
 * Holds a network's bssid and ssid as a storable model that can also be passed through an Android
 * Parcel. The parcel constructor reads the two strings in the same order writeToParcel writes
 * them, bssid then ssid, so reordering one side breaks the other.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

public class HomeNetworkSsid extends b_2 implements Parcelable {
  public static final Parcelable.Creator<HomeNetworkSsid> CREATOR = new Parcelable.Creator<HomeNetworkSsid>() {
      @Override
      public HomeNetworkSsid createFromParcel(Parcel parcel) {
        return new HomeNetworkSsid(parcel);
      }
      
      @Override
      public HomeNetworkSsid[] newArray(int size) {
        return new HomeNetworkSsid[size];
      }
    };
  
  String bssid;
  
  String ssid;
  
  public HomeNetworkSsid(String bssid, String ssid) {
    this.bssid = bssid;
    this.ssid = ssid;
  }
  
  /**
   * The empty constructor lets the table adapter create an instance before filling it from a
   * cursor.
   */
  public HomeNetworkSsid() {}
  
  protected HomeNetworkSsid(Parcel parcel) {
    this.bssid = parcel.readString();
    this.ssid = parcel.readString();
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  public String getSsid() {
    return this.ssid;
  }
  
  public void setSsid(String ssid) {
    this.ssid = ssid;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.bssid);
    parcel.writeString(this.ssid);
  }
}
