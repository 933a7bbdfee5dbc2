/*
 * Extends the drawer toggle so that slide and open events from the drawer whose id was given to
 * setRightDrawerResId do not reach the toggle. Close events from any drawer still do. Closing any
 * drawer that is a FrameLayout also posts a SearchParamsClosedEvent on the default EventBus.
 */
package gs.kama.myfriends.app.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.event.SearchParamsClosedEvent;

public class ExActionBarDrawerToggle extends ActionBarDrawerToggle {

    /*
     * ActionBarDrawerToggleに独自処理を追加する為に作ったクラス
     */

    private int mRightDrawerResId;

    public ExActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    public ExActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Skipping the superclass for the right drawer keeps the toggle's indicator and state tied
        // to the other drawer only.
        if (drawerView.getId() != mRightDrawerResId) {
            super.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (drawerView.getId() != mRightDrawerResId) {
            super.onDrawerOpened(drawerView);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The event is posted before the superclass handles the close, and for every FrameLayout
        // drawer, whatever its id.
        if (drawerView instanceof FrameLayout) {
            EventBus.getDefault().post(new SearchParamsClosedEvent());
        }

        super.onDrawerClosed(drawerView);
    }

    /**
     * Until this is called the id is 0, so only a drawer whose id is 0 would be filtered.
     */
    public void setRightDrawerResId(int rightDrawerResId) {
        mRightDrawerResId = rightDrawerResId;
    }

}
