/*
 * Holds a server reply read by Jackson: a description, an integer code and an update time. Unknown
 * JSON keys are skipped, and fields get values only through deserialization, since there are no
 * setters.
 */
package gs.kama.myfriends.app.api.model.prirovel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true) public class PrirovelServerAnswer implements Serializable {

  @JsonProperty("description") private String mDescription;
  @JsonProperty("code") private int mCode;
  @JsonProperty("updated_on") private DateTime mUpdatedOn;


  public String getDescription() {
    return mDescription;
  }

  public int getCode() {
    return mCode;
  }

  public DateTime getUpdatedOn() {
    return mUpdatedOn;
  }


}
