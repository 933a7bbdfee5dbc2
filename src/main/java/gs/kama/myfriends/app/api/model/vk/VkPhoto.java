/*
 * Adapts one VK photo from JSON to PhotoSource, giving a large and a smaller image URL plus its
 * dimensions and id.
 */
package gs.kama.myfriends.app.api.model.vk;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.model.PhotoSource;

import java.io.Serializable;

public class VkPhoto implements Serializable, PhotoSource {

  @JsonProperty("id")
  private long id;
  @JsonProperty("width")
  private int width;
  @JsonProperty("height")
  private int height;
  @JsonProperty("photo_1280")
  private String photo_1280;
  @JsonProperty("photo_604")
  private String photo_604;

  public VkPhoto() {

  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  public String getSource() {
    return photo_1280;
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public Uri getUri() {
    // Falls back to the 604 URL when the 1280 one is null or empty, so a photo that has only the
    // smaller size still yields a full URI.
    if (TextUtils.isEmpty(photo_1280)) {
      return Uri.parse(photo_604);
    } else {
      return Uri.parse(photo_1280);
    }
  }

  @Override
  public Uri getThumbUri() {
    return Uri.parse(photo_604);
  }

  /**
   * None of the JSON fields gives a size or a path, so these return 0 and null.
   */
  @Override public long getFileSize() {
    return 0;
  }

  @Override public String getPath() {
    return null;
  }
}
