/*
 * Started-contest quest notification; it only supplies the localization key that
 * QuestNotificationPayload formats.
 */
package gs.kama.myfriends.app.api.model.notification;

public class StartQuestNotificationPayload extends QuestNotificationPayload {
    private static final long serialVersionUID = 2271867743734926197L;

    @Override
    protected String getLocalizationKey() {
        return "$quest.notification.start";
    }
}
