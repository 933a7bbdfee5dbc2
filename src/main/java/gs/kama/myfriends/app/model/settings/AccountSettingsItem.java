/*
 * One row of the account settings list, tagged with an AccountSettingsItemId that tells which
 * setting it stands for. A row is built with text, description and icon (optionally with a
 * description color), or as a divider.
 */
package gs.kama.myfriends.app.model.settings;

public class AccountSettingsItem extends BaseSettingsItem {

    private AccountSettingsItemId mId;

    public AccountSettingsItem(AccountSettingsItemId id, String text, String description, int drawableResId) {
        super(text, description, drawableResId);
        mId = id;
    }

    public AccountSettingsItem(AccountSettingsItemId id, String text, String description, int drawableResId, int colorDescResId) {
        super(text, description, drawableResId, colorDescResId);
        mId = id;
    }

    /**
     * Divider row: text, description and icon stay unset, but the id is still kept.
     */
    public AccountSettingsItem(AccountSettingsItemId id) {
        super(true);
        mId = id;
    }

    public AccountSettingsItemId getId() {
        return mId;
    }

    public enum AccountSettingsItemId {
        Email,
        Phone,
        Password,
        Language,
        DeleteAccount,
        Divider,
        Nickname
    }
}
