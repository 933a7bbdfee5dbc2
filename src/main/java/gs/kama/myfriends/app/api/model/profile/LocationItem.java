/*
 * Holds a place's int id and name, filled either by Jackson from JSON or rebuilt from an Android
 * Parcel. The parcel form writes the id and then the name, and CREATOR reads them back in that
 * same order.
 */
package gs.kama.myfriends.app.api.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named place (city, region or country) as the location service gives it.
 */
public class LocationItem implements Parcelable, Serializable {

  private static final long serialVersionUID = -2411860950417123465L;

  @JsonProperty("id")
  protected int mId;

  @JsonProperty("name")
  protected String mName;

  public static class List extends ArrayList<LocationItem> {

  }

  /**
   * Jackson needs this constructor, and so does CREATOR, which builds an empty item and then sets
   * the fields directly.
   */
  public LocationItem() {

  }

  public int getId() {
    return mId;
  }

  public String getName() {
    return mName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mId);
    dest.writeString(mName);
  }

  /**
   * Reads must follow the order that writeToParcel writes, the int before the string, or the
   * values come back misread.
   */
  public static final Parcelable.Creator<LocationItem> CREATOR =
      new Parcelable.Creator<LocationItem>() {

        @Override
        public LocationItem createFromParcel(Parcel in) {
          LocationItem item = new LocationItem();
          item.mId = in.readInt();
          item.mName = in.readString();
          return item;
        }

        @Override
        public LocationItem[] newArray(int size) {
          return new LocationItem[size];
        }
      };

  @Override
  public String toString() {
    return "LocationItem{id=" + mId + ", name='" + mName + "'}";
  }
}
