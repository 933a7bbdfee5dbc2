/*
 * Describes a wish type read from JSON or made with Builder. Its code becomes localized strings by
 * adding a dollar prefix, plus a suffix where needed, and calling Localization.
 * getResourceWishType finds a type by id in the app metadata and packs its colour and icon storage
 * id, with fixed drawables, into a WishTypeResourceData for display.
 */
package gs.kama.myfriends.app.api.model.wish;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class WishType implements Serializable {

  @JsonProperty("id") protected int mId;
  @JsonProperty("code") protected String mCode;
  @JsonProperty("storageId") protected String mStorageId;
  @JsonProperty("backgroundColour") protected String mBackgroundColour;
  @JsonProperty("message") protected String mMessage;
  @JsonProperty("enabled") protected boolean mEnabled;

  public WishType() {

  }

  public int getId() {
    return mId;
  }

  public String getCode() {
    return mCode;
  }

  public String getBackground() {
    return mBackgroundColour;
  }

  public String getStorageId() {
    return mStorageId;
  }

  public String getMessage() {
    return mMessage;
  }

  /**
   * Uses the bare code as the key: code c reads $c.
   */
  public String getLocalizedCode() {
    return getLocalizedCode(getCode());
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public static String getLocalizedCode(final String code) {
    // Adds the dollar prefix itself, so callers pass the code without it.
    return Localization.getString(String.format("$%s", code));
  }

  public String getWishTypeCreateOptionLocalized() {
    // Reads $c.createOption for code c and capitalises its first letter; unlike the expiration
    // texts, the result is not trimmed.
    final String localized = getLocalizedCode(String.format("%s.createOption", getCode()));
    return UIUtils.capitalizeFirstLetter(localized);
  }

  public String getWishTypeUserWishesToLocalized() {
    final String localized = getLocalizedCode(String.format("%s.userWishesTo", getCode()));
    return UIUtils.capitalizeFirstLetter(localized);
  }

  public String getWishTypeVerbLocalized() {
    return getLocalizedCode(String.format("%s.verb", getCode()));
  }

  @Override
  public String toString() {
    return "WishTypeNetworkObject{" +
        "id=" + mId +
        ", code='" + mCode + '\'' +
        ", message='" + mMessage + '\'' +
        '}';
  }

  public static WishTypeResourceData getResourceWishType(final int wishTypeId) {
    WishType resultWishType = null;
    // A linear scan that stops at the first type whose id matches, so with duplicate ids the
    // earliest in the metadata list wins.
    for (WishType wishType : App.getMetadata().getWishTypes()) {
      if (wishType.mId == wishTypeId) {
        resultWishType = wishType;
        break;
      }
    }

    int color;
    String iconStorageId;

    // An unknown id yields black and an empty storage id, which WishTypeResourceData.getIconUri
    // turns into a null URI because parsing it fails.
    if (resultWishType == null) {
      iconStorageId = "";
      color = Color.BLACK;
    } else {
      // Color.parseColor throws IllegalArgumentException for a string it cannot read, and nothing
      // here catches it.
      color = Color.parseColor(resultWishType.mBackgroundColour);
      iconStorageId = resultWishType.mStorageId;
    }

    return new WishTypeResourceData(iconStorageId, R.drawable.ic_wish_pin, color, R.drawable
        .bg_message_cloud, R.drawable.bg_message_box);
  }

  public static class List extends ArrayList<WishType> {

  }

  /**
   * Sets only id, code, storage id, colour and enabled. build leaves the message null and returns
   * a new WishType on each call.
   */
  public static class Builder {

    private int mId;
    private String mCode;
    private String mStorageId;
    private String mBackgroundColour;
    private boolean mEnabled;

    public final Builder setId(int id) {
      mId = id;
      return this;
    }

    public final Builder setCode(String name) {
      mCode = name;
      return this;
    }

    public final Builder setStorageId(String storageId) {
      mStorageId = storageId;
      return this;
    }

    public final Builder setBackgroundColor(String backgroundColor) {
      mBackgroundColour = backgroundColor;
      return this;
    }

    public final Builder setEnabled(boolean enabled) {
      mEnabled = enabled;
      return this;
    }

    public final WishType build() {
      WishType wishTypeNetworkObject = new WishType();
      wishTypeNetworkObject.mCode = mCode;
      wishTypeNetworkObject.mId = mId;
      wishTypeNetworkObject.mStorageId = mStorageId;
      wishTypeNetworkObject.mBackgroundColour = mBackgroundColour;
      wishTypeNetworkObject.mEnabled = mEnabled;
      return wishTypeNetworkObject;
    }

  }

}
