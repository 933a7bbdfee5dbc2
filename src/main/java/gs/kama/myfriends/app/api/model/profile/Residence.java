/*
 * A location entry, made of the inherited id and name plus its region and country. It can be read
 * from JSON and passed between Android components as a Parcelable, and List gives Jackson a
 * concrete element type.
 */
package gs.kama.myfriends.app.api.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class Residence extends LocationItem implements Parcelable, Serializable {

  private static final long serialVersionUID = 3764772839321134178L;

  @JsonProperty("region")
  private LocationItem mRegion;

  @JsonProperty("country")
  private LocationItem mCountry;

  /**
   * A non-generic subclass keeps the Residence element type available at runtime, which a plain
   * ArrayList<Residence> loses to erasure.
   */
  public static class List extends ArrayList<Residence> {

  }

  public Residence() {

  }

  public LocationItem getRegion() {
    return mRegion;
  }

  public LocationItem getCountry() {
    return mCountry;
  }

// ======================================================================
// Parcelable
// ======================================================================

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is id, name, region, country. It must match the reads in createFromParcel
    // exactly, or values land in the wrong fields.
    dest.writeInt(getId());
    dest.writeString(getName());
    dest.writeParcelable(mRegion, 0);
    dest.writeParcelable(mCountry, 0);
  }

  public static final Parcelable.Creator<Residence> CREATOR =
      new Parcelable.Creator<Residence>() {

        @Override
        public Residence createFromParcel(Parcel in) {
          Residence item = new Residence();
          item.mId = in.readInt();
          item.mName = in.readString();
          // Region and country are read with LocationItem's class loader, and either comes back
          // null if null was written.
          item.mRegion = in.readParcelable(LocationItem.class.getClassLoader());
          item.mCountry = in.readParcelable(LocationItem.class.getClassLoader());
          return item;
        }

        @Override
        public Residence[] newArray(int size) {
          return new Residence[size];
        }
      };

// ======================================================================
// Dump
// ======================================================================

  @Override
  public String toString() {
    return "Residence{" +
        "id=" + mId +
        ", name='" + mName + '\'' +
        ", region='" + mRegion + '\'' +
        ", country='" + mCountry + '\'' +
        '}';
  }
}
