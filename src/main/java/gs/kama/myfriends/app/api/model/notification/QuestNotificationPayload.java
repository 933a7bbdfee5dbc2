/*
 * Shared base for contest notifications whose JSON "message" holds a Quest: subclasses pick the
 * localization key and may override getFormattedMessage, while the default fills the template with
 * the contest tag.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.locale.Localization;

public abstract class QuestNotificationPayload extends NotificationPayload {
    @JsonProperty("message")
    private Quest mQuest;

    public Quest getQuest() {
        return mQuest;
    }

    /**
     * Replaces {value} with the tag prefixed by '#', so tag "summer" gives "#summer"; a missing
     * quest leaves the template unfilled.
     */
    public String getFormattedMessage() {
        String localizedMessage = Localization.getString(getLocalizationKey());
        Quest quest = getQuest();
        if (quest == null) {
            return localizedMessage;
        }

        return localizedMessage.replace("{value}", String.format("#%s", quest.getContest().getTag()));
    }

    @Override
    public String toString() {
        return "QuestNotificationPayload{" +
                "mQuest=" + mQuest +
                "} " + super.toString();
    }

    protected abstract String getLocalizationKey();
}
