/*
 * Notification that the user dropped out of a contest's top places, filling in both the place and
 * the localized contest name.
 */
package gs.kama.myfriends.app.api.model.notification;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.locale.Localization;

public class TopOutQuestNotificationPayload extends QuestNotificationPayload {
    private static final long serialVersionUID = -6634525141754221411L;

    @Override
    public String getFormattedMessage() {
        String localizedMessage = Localization.getString(getLocalizationKey());
        Quest quest = getQuest();
        if (quest == null) {
            return localizedMessage;
        }

        Quest.updatePosition(quest);
        // The contest title is used as a localization key by prefixing "$", so a title "summer" is
        // looked up as "$summer" and replaces {name}.
        return localizedMessage.replace("{value}", String.format("%s", quest.getCurrentPlace()))
                .replace("{name}", Localization.getString("$" + quest.getContest().getTitle()));
    }

    @Override
    protected String getLocalizationKey() {
        return "$quest.notification.place_out";
    }
}
