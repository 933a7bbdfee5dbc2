/*
 * Notification that the user entered a contest's top places, shown with the current place instead
 * of the contest tag.
 */
package gs.kama.myfriends.app.api.model.notification;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.locale.Localization;

public class TopInQuestNotificationPayload extends QuestNotificationPayload {
    private static final long serialVersionUID = 2051912796763062150L;

    @Override
    public String getFormattedMessage() {
        String localizedMessage = Localization.getString(getLocalizationKey());
        Quest quest = getQuest();
        if (quest == null) {
            return localizedMessage;
        }

        // getCurrentPlace is read only after Quest.updatePosition has run on this quest; %s turns
        // the place into text, e.g. 3 gives "3".
        Quest.updatePosition(quest);
        return localizedMessage.replace("{value}", String.format("%s", quest.getCurrentPlace()));
    }

    @Override
    protected String getLocalizationKey() {
        return "$quest.notification.place_in";
    }
}
