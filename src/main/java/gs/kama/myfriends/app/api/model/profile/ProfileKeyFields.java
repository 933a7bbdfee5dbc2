package gs.kama.myfriends.app.api.model.profile;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Profile fields used by search and filters, by field name. Stored serialized with the profile.
 */
public class ProfileKeyFields extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 2876331064419453870L;
}
