/*
 * Presenter contract for the notifications screen; its view type is fixed to
 * NotificationsFragment.
 */
package gs.kama.myfriends.app.clean.presentation.notifications.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;

public interface INotificationsPresenter extends BasePresenter<NotificationsFragment> {
}
