/*
 * Finished-contest quest notification; it only supplies the localization key that
 * QuestNotificationPayload formats.
 */
package gs.kama.myfriends.app.api.model.notification;

public class FinishQuestNotificationPayload extends QuestNotificationPayload {
    private static final long serialVersionUID = -4292075390774256515L;

    @Override
    protected String getLocalizationKey() {
        return "$quest.notification.finish";
    }
}
