/*
 * Describes the device advertising identifier as a Jackson object with an id and a type.
 * JsonInclude ALWAYS writes both keys even when a value is null.
 */
package gs.kama.myfriends.app.analytics.grafana;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class Advertisement {

    @JsonProperty("id")
    private String mId;

    @JsonProperty("type")
    private AdvertisementType mAdvertisementType;

    /**
     * Takes the id from SystemInfoUtils and always tags it AID. The public no-arg constructor
     * leaves both fields null.
     */
    public static Advertisement create() {
        Advertisement advertisement = new Advertisement();
        advertisement.mId = SystemInfoUtils.getAdvertismentId();
        advertisement.mAdvertisementType = AdvertisementType.AID;
        return advertisement;
    }
}
