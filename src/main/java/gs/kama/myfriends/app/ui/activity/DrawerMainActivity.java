/*
 * Adds a two-sided drawer layout to the main activity. When content changes it finds the
 * DrawerLayout and the left NavigationDrawerFragment, sets that fragment up and keeps its toggle;
 * most public methods forward to the layout or the fragment behind null checks. The right drawer
 * holds a replaceable BaseFragment whose width is the left drawer's width, capped by the screen
 * width minus a margin. Back presses first close an open left drawer, then go to an open right
 * drawer's fragment, and only then reach the base handling.
 */
package gs.kama.myfriends.app.ui.activity;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.NavigationDrawerFragment;
import gs.kama.myfriends.app.ui.view.ExActionBarDrawerToggle;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * Базовый класс для эктивити с выдвигающейся левой панелью навигации
 *
 */
public class DrawerMainActivity extends BaseMainActivity {

    protected DrawerLayout mDrawerLayout;
    private ExActionBarDrawerToggle mActionBarDrawerToggle;

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The layout must contain R.id.fragment_drawer_left; if it is missing, the setup call on
        // the next line fails with a NullPointerException.
        final NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer_left);
        navigationDrawerFragment.setup(R.id.fragment_drawer_left, mDrawerLayout);
        // The toggle is read only after setup; setDrawerIndicatorEnabled tolerates it being null.
        mActionBarDrawerToggle = navigationDrawerFragment.getActionBarDrawerToggle();
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        if (mActionBarDrawerToggle != null) {
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(enable);
        }
    }

    public NavigationDrawerFragment getDrawerFragment(){
        return (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer_left);
    }

    public void setDrawerSelectedItem(NavigationItem.NavigationItemId itemId) {
        NavigationDrawerFragment fragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_drawer_left);
        if (fragment != null) {
            fragment.setSelectedItem(itemId);
        }
    }

    public void setDrawerHeaderColor(int color){
        NavigationDrawerFragment fragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_drawer_left);
        if (fragment != null) {
            fragment.setHeaderColor(color);
        }
    }

    public void setDrawerLockMode(int lockMode, int edgeGravity) {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(lockMode, edgeGravity);
        }
    }

    public void openDrawer(int edgeGravity) {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(edgeGravity);
        }
    }

    public void closeDrawer(int edgeGravity) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(edgeGravity);
        }
    }

    public void setRightDrawer(final BaseFragment fragment) {
        // A null fragment is ignored, leaving the current right drawer content and width
        // unchanged.
        if (fragment == null) {
            return;
        }

        final View drawerFrame = findViewById(R.id.frame_drawer_right);
        if (drawerFrame != null) {
            final Resources resources = getResources();
            final int navigationDrawerLeftWidth = resources.getDimensionPixelSize(R.dimen.navigation_drawer_width_left);
            final int defaultMargin = resources.getDimensionPixelSize(R.dimen.navigation_drawer_margin);
            // Example: left width 300px, margin 56px, screen 320px gives maxWidth 264, so the
            // frame is 264px wide; on a 1080px screen it stays 300px.
            final int maxWidth = UIUtils.getScreenSize(this).x - defaultMargin;

            ViewGroup.LayoutParams layoutParams = drawerFrame.getLayoutParams();
            layoutParams.width = Math.min(navigationDrawerLeftWidth, maxWidth);

            drawerFrame.setLayoutParams(layoutParams);
        }

        // Replaces any fragment already in the right frame; commit is asynchronous, so
        // getRightDrawer may still return the old fragment right after this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_drawer_right, fragment).commit();
    }

    public void openRightDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    public void closeRightDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    public final boolean isDrawerShowing() {
        // True when either edge is open; false when the layout was never found.
        return null != mDrawerLayout && (mDrawerLayout.isDrawerOpen(Gravity.END) || mDrawerLayout.isDrawerOpen(Gravity.START));
    }

    @Override
    public void onBackPressed() {
        // An open left drawer is closed and consumes the press; otherwise an open right drawer
        // consumes it; only when both are closed does back go to BaseMainActivity.
        if (!checkDrawer()) {
            if (!checkRightDrawer()) {
                super.onBackPressed();
            }
        }
    }

    private boolean checkDrawer() {
        // Relies on mDrawerLayout having been set by onContentChanged.
        boolean isOpen = mDrawerLayout.isDrawerOpen(Gravity.START);
        if (isOpen) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        return isOpen;
    }

    /**
     * Получение фрагмента правой панели
     *
     * @return - фрагмент правой панели
     */
    public Fragment getRightDrawer() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentById(R.id.frame_drawer_right);
    }
    
    public boolean checkExistRightDrawer() {
        return getRightDrawer() != null;
    }

    private boolean checkRightDrawer() {
        boolean isOpen = mDrawerLayout.isDrawerOpen(Gravity.END);
        if (isOpen) {
            // The cast requires the right frame to hold a BaseFragment. The fragment's return
            // value is ignored, and the press counts as consumed even when the frame is empty.
            BaseFragment fragment = (BaseFragment) getRightDrawer();
            if (fragment != null) {
                fragment.onBackPressed();
            }
        }
        return isOpen;
    }

    public ExActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }
}
