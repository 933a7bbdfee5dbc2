/*
 * Carries a single int page id, set once in the constructor, that tells receivers which page's
 * read marks to update.
 */
package gs.kama.myfriends.app.event.notifications;

public interface NotificationEvent {

    class UpdateMarkReadEvent {
        private int mPageId;

        public UpdateMarkReadEvent(int pageId) {
            mPageId = pageId;
        }

        public int getPageId() {
            return mPageId;
        }
    }

}
