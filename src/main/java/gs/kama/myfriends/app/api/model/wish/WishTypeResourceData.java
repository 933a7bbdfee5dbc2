/*
 * Carries display data for a wish type: an icon storage id, a map icon resource, a colour, and
 * outgoing and incoming background resources. The icon URI is computed from the storage id through
 * MetadataUtils on each call, and a darker colour is derived from the stored one.
 */
package gs.kama.myfriends.app.api.model.wish;

import android.net.Uri;

import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * Display data for one wish type.
 */
public class WishTypeResourceData {

  private String mIconStorageId;
  private int mIconMapResId;
  private int mBgOutcomingResId;
  private int mBgIncomingResId;
  private int mColor;

  public WishTypeResourceData(final String resIconStorageId, final int resIconResId,
                              final int resColor, final int resBgOutcomingResId,
                              final int resBgIncomingResId) {

    mIconStorageId = resIconStorageId;
    setIconMapResId(resIconResId);
    setColor(resColor);
    setBgOutcomingResId(resBgOutcomingResId);
    setBgIncomingResId(resBgIncomingResId);
  }

  public final Uri getIconUri() {
    return getIconUri(PhotoSize.SIZE_ORIGINAL);
  }

  public final Uri getIconUri(final PhotoSize photoSize) {
    Uri iconStorageUri = null;
    try {
      // A null or non-numeric storage id, including the empty one given for unknown types, throws
      // NumberFormatException here. It is caught and its stack trace printed, and null is
      // returned.
      iconStorageUri = MetadataUtils.getImageUrl(Long.parseLong(mIconStorageId), photoSize);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return iconStorageUri;
  }

  public int getIconMapResId() {
    return mIconMapResId;
  }

  public void setIconMapResId(int iconMapResId) {
    this.mIconMapResId = iconMapResId;
  }

  public int getColor() {
    return mColor;
  }

  public void setColor(int color) {
    this.mColor = color;
  }

  public int getBgOutcomingResId() {
    return mBgOutcomingResId;
  }

  public void setBgOutcomingResId(int bgOutcomingResId) {
    this.mBgOutcomingResId = bgOutcomingResId;
  }

  public int getBgIncomingResId() {
    return mBgIncomingResId;
  }

  public void setBgIncomingResId(int bgIncomingResId) {
    this.mBgIncomingResId = bgIncomingResId;
  }

  public int getColorDarker() {
    // Passes factor 0.8 and the stored colour to UIUtils.makeColorDarker.
    return UIUtils.makeColorDarker(0.8f, getColor());
  }
}
