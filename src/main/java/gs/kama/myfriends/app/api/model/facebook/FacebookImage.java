/*
 * One size of an image from a JSON list of images: its width, height and source address.
 */
package gs.kama.myfriends.app.api.model.facebook;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class FacebookImage implements Serializable {
    @JsonProperty("width")
    private int width;
    @JsonProperty("height")
    private int height;
    @JsonProperty("source")
    private String source;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSource() {
        return source;
    }

    /**
     * The smaller of the two sides, used to rank image sizes: 800x600 gives 600, and a square
     * gives its width.
     */
    public int getMinSide() {
        return height >= width ? width : height;
    }
}
