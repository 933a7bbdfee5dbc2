/*
 * Wraps the items array of a VK albums reply as a list of VkAlbum, left null when the key is
 * absent.
 */
package gs.kama.myfriends.app.api.model.vk;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.model.albums.VkAlbum;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumsResult implements Serializable {

  @JsonProperty("items")
  private ArrayList<VkAlbum> albums;

  public AlbumsResult() {
  }

  public ArrayList<VkAlbum> getAlbums() {
    return albums;
  }

}
