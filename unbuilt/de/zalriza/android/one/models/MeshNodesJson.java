/*
 * Stores one raw JSON string with an integer id as a persistable model that can also pass through
 * an Android Parcel. id and rawJson are written and read in that order.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

public class MeshNodesJson extends b_2 implements Parcelable {
  public static final Parcelable.Creator<MeshNodesJson> CREATOR = new Parcelable.Creator<MeshNodesJson>() {
      @Override
      public MeshNodesJson createFromParcel(Parcel parcel) {
        return new MeshNodesJson(parcel);
      }
      
      @Override
      public MeshNodesJson[] newArray(int size) {
        return new MeshNodesJson[size];
      }
    };
  
  /**
   * Every new instance starts with id 1, so objects built by either constructor share the same
   * primary key unless setId changes it.
   */
  private Integer id = 1;
  
  private String rawJson;
  
  public MeshNodesJson() {}
  
  public MeshNodesJson(String rawJson) {
    this.rawJson = rawJson;
  }
  
  protected MeshNodesJson(Parcel parcel) {
    this.id = parcel.readInt();
    this.rawJson = parcel.readString();
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  public Integer getId() {
    return this.id;
  }
  
  public String getRawJson() {
    return this.rawJson;
  }
  
  public void setId(Integer id) {
    this.id = id;
  }
  
  public void setRawJson(String rawJson) {
    this.rawJson = rawJson;
  }
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("MeshNodesJson{id=");
    stringBuilder.append(this.id);
    stringBuilder.append(", rawJson='");
    stringBuilder.append(this.rawJson);
    stringBuilder.append('\'');
    stringBuilder.append('}');
    return stringBuilder.toString();
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // writeInt takes a primitive, so id must be non-null here or unboxing throws a
    // NullPointerException.
    parcel.writeInt(this.id);
    parcel.writeString(this.rawJson);
  }
}
