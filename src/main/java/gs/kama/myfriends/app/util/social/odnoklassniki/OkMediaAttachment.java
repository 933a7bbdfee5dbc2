/*
 * Serializable Jackson model of a media attachment: a list of typed media items, each holding a
 * list of key/value entries, written under the JSON names given in the annotations.
 */
package gs.kama.myfriends.app.util.social.odnoklassniki;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OkMediaAttachment implements Serializable {

    @JsonProperty("media")
    private List<OkMedia> mMedia;

    public OkMediaAttachment(List<OkMedia> media) {
        mMedia = media;
    }

    public static class OkMedia implements Serializable {

        @JsonProperty("list")
        private List<Map.Entry<String, String>> mList;
        @JsonProperty("type")
        private OkMediaType mOkMediaType;

        /**
         * The entry list stays null until setList is called.
         */
        public OkMedia(OkMediaType okMediaType) {
            mOkMediaType = okMediaType;
        }

        public void setList(List<Map.Entry<String, String>> list) {
            mList = list;
        }
    }

    /**
     * Constants are lowercase so their names serialize unchanged as the JSON type strings.
     */
    public enum OkMediaType {
        photo,
        movie,
        music,
        poll,
        link,
        text,
        app
    }


}
