/*
 * Row of the main settings list, identified by a SettingsItemId.
 */
package gs.kama.myfriends.app.model.settings;

import java.io.Serializable;

public class SettingsItem extends BaseSettingsItem implements Serializable {

    private static final long serialVersionUID = 3488733349193697125L;

    private SettingsItemId mId;

    /**
     * Passes true to the base, so every item built here is a divider with no text or icon. The id
     * alone tells the rows apart.
     */
    public SettingsItem(SettingsItemId id) {
        super(true);
        mId = id;
    }

    public SettingsItemId getId() {
        return mId;
    }

    public enum SettingsItemId {
        PersonalData,
        Confidential,
        TOS,
        FAQ,
        Help,
        Support,
        Notifications,
        Privacy,
        Logout,
        Divider
    }
}
