/*
 * Bonus for the JSON type "LIKES_1". The dialog fills {bonusAmount} with the bonus amount and
 * {likesAmount} with the context's frequency. The notification fills {amount} with that frequency,
 * not with the bonus amount, so both texts rely on a "context" being present.
 */
package gs.kama.myfriends.app.api.model.bonus;

import gs.kama.myfriends.app.locale.Localization;

public class Likes1Bonus extends Bonus {

    @Override
    public String getDialogTitle() {
        return Localization.getString("$bonus.like1.title");
    }

    @Override
    public String getDialogMessage() {
        return Localization.getString("$popup.bonus.likes.message")
                .replace("{bonusAmount}", String.valueOf(getAmount()))
                .replace("{likesAmount}", String.valueOf(getBonusDataContext().getFrequency()));
    }

    @Override
    public String getNotificationMessage() {
        return Localization.getString("$notifications.bonus.likes.message")
                .replace("{amount}", String.valueOf(getBonusDataContext().getFrequency()));
    }

    @Override
    public String getType() { return TYPE_LIKES_1; }
}
