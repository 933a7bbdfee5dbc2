package gs.kama.myfriends.app.clean.presentation.notifications.presenter;

import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;

/**
 * Holds the notifications screen while it is shown; the screen's pages load their own data.
 */
public class NotificationsPresenter implements INotificationsPresenter {

    private NotificationsFragment mView;

    @Override
    public void bindView(NotificationsFragment view) {
        mView = view;
    }

    @Override
    public void release() {
        mView = null;
    }
}
