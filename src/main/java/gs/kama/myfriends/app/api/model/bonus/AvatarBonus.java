/*
 * Bonus subtype for the JSON type "AVATAR". Its texts come from Localization keys, with the dialog
 * message's {bonusAmount} placeholder filled from the bonus amount.
 */
package gs.kama.myfriends.app.api.model.bonus;

import gs.kama.myfriends.app.locale.Localization;

public class AvatarBonus extends Bonus {

    @Override
    public String getDialogTitle() {
        return Localization.getString("$bonus.avatar.title");
    }

    @Override
    public String getDialogMessage() {
        return Localization.getString("$popup.bonus.avatar.message").replace("{bonusAmount}", String.valueOf(getAmount()));
    }

    @Override
    public String getNotificationMessage() {
        return Localization.getString("$notifications.bonus.avatar.message");
    }

    @Override
    public String getType() {
        return TYPE_AVATAR;
    }
}
