/*
 * Ties the NavigationManager to this activity's lifecycle: it is created once the content view is
 * set and destroyed before parent teardown. getNavigationManager returns the shared instance.
 */
package gs.kama.myfriends.app.ui.activity;

import gs.kama.myfriends.app.util.Navigation;
import gs.kama.myfriends.app.util.NavigationManager;

/**
 * Базовый класс активити со стеком навигации
 *
 */
public class BaseNavigationSpiceActivity extends BaseSpiceActivity {


    @Override
    public void onContentChanged() {
        super.onContentChanged();

        NavigationManager.create(this);
    }

    @Override
    public void onDestroy() {
        NavigationManager.destroy(this);

        super.onDestroy();
    }

    public Navigation getNavigationManager() {
        return NavigationManager.getInstance();
    }

}
