/*
 * Wraps the items array of a VK photos reply.
 */
package gs.kama.myfriends.app.api.model.vk;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.model.PhotoSource;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotosResult implements Serializable{

  @JsonProperty("items")
  private ArrayList<VkPhoto> photos;

  public PhotosResult() {}

  /**
   * Returns a fresh list widened to PhotoSource, so callers who change it leave the stored photos
   * untouched.
   */
  public ArrayList<PhotoSource> getPhotos() {
    //noinspection unchecked
    return new ArrayList(photos);
  }
}
