/*
 * Base for floating action menus that are wired to a fragment after inflation. setupViewParams
 * stores the fragment's activity, an item click listener and a container view found by the
 * subclass's id, installs an expand/collapse listener, and then has the subclass add its buttons
 * through addFAButton. While expanded, the container gets a translucent white background and
 * collapses the menu when tapped; on collapse it is cleared and made unclickable. Each button tap
 * collapses the menu and then reaches the shared item listener.
 */
package gs.kama.myfriends.app.ui.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.floatingactions.FloatingActionButton;
import gs.kama.myfriends.app.ui.view.floatingactions.FloatingActionsMenu;

public abstract class BaseFloatingActionsMenu extends FloatingActionsMenu {

    /**
     * Gets the expand and collapse callbacks after the container has been updated; may be null.
     */
    private OnFloatingActionsMenuUpdateListener mExternalMenuListener;

    private View.OnClickListener mItemOnClickListener;
    private View mMenuContainerView;
    private FragmentActivity mActivity;

    public BaseFloatingActionsMenu(Context context) {
        this(context, null);
    }

    public BaseFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnExternalMenuListener(OnFloatingActionsMenuUpdateListener listener) {
        mExternalMenuListener = listener;
    }

    public void setupViewParams(final Fragment fragment, View.OnClickListener listener) {
        // A null fragment leaves the menu with no listeners and no buttons.
        if (fragment == null) { return; }

        final View view = fragment.getView();
        mActivity = fragment.getActivity();
        mItemOnClickListener = listener;

        if (view != null) {
            // If the fragment has no view yet, the container stays unset and expanding changes no
            // background.
            mMenuContainerView = view.findViewById(getMenuContainerViewId());
        }

        setOnFloatingActionsMenuUpdateListener(new OnFloatingActionsMenuUpdateListener() {

            @Override
            public void onMenuExpanded() {
                setupContainers(getResources().getColor(R.color.white_translucent),
                        (v) -> collapse());
                if (mExternalMenuListener != null) {
                    mExternalMenuListener.onMenuExpanded();
                }
            }

            @Override
            public void onMenuCollapsed() {
                // Color 0 is fully transparent, and the null listener with setClickable(false)
                // stops the container from handling taps.
                setupContainers(0, null);
                if (mExternalMenuListener != null) {
                    mExternalMenuListener.onMenuCollapsed();
                }
            }
        });

        // Runs last because addFAButton builds each button with mActivity, which is set above;
        // calling setupViewParams again runs addButtons again.
        addButtons();
    }

    private void setupContainers(int backgroundColor, View.OnClickListener onClickListener) {
        if (mMenuContainerView != null) {
            mMenuContainerView.setBackgroundColor(backgroundColor);
            mMenuContainerView.setOnClickListener(onClickListener);
            mMenuContainerView.setClickable(onClickListener != null);
        }
    }

    protected abstract void addButtons();

    public String getLocalizedText(String raw) {
        return Localization.getString(raw);
    }

    protected abstract int getMenuContainerViewId();

    protected FloatingActionButton addFAButton(Drawable iconDrawable, String title, int colorNormalResId) {
        FloatingActionButton fabButton = new FloatingActionButton(mActivity);
        // mini size
        fabButton.setSize(1);
        fabButton.setIconDrawable(iconDrawable);
        fabButton.setTitle(title);
        fabButton.setColorNormalResId(colorNormalResId);
        fabButton.setOnClickListener((view) -> {
            // Taps on a button are ignored while the menu is not expanded.
            if (!isExpanded()) { return; }

            collapse();
            if (mItemOnClickListener != null) {
                mItemOnClickListener.onClick(view);
            }
        });
        addButton(fabButton);

        return fabButton;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // A restored menu starts collapsed, whatever state was saved.
        collapse();
    }
}
