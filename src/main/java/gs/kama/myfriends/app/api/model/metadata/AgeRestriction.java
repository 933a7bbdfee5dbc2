package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The age presets of the metadata ("presets.age"); the app reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgeRestriction implements Serializable {
}
