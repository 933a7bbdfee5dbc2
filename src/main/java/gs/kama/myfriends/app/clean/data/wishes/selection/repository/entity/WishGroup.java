/*
 * Jackson maps a wish group's id and code from JSON, skipping other properties.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishGroup {
    public long id;
    public String code;
}
