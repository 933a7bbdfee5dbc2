package gs.kama.myfriends.app.util;

import androidx.fragment.app.Fragment;

import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;

/**
 * Contract for application navigation.
 */
public interface Navigation {

    /** Unset value for fragment manager transaction id. */
    public static final int FRAGMENT_MANAGER_TRANSACTION_UNSET = -1;

    /**
     * Adds a fragment to the e activity view state.
     */
    int addChild(Fragment fragment);

    /**
     * Adds a fragment to the app view state.
     *
     * @param addToBack If true the fragment is add to the activities back stack
     */
    int addChild(Fragment fragment, boolean addToBack);

    /**
     * Adds a fragment to the app view state.
     *
     * @param addToBack If true the fragment is add to the activities back stack
     * @param allowingStateLoss If true the fragment is added allowing for state loss
     */
    int addChild(Fragment fragment, boolean addToBack, boolean allowingStateLoss);

    /**
     * Adds a fragment to the app view state.
     *
     * @param addToBack If true the fragment is add to the activities back stack
     * @param allowingStateLoss If true the fragment is added allowing for state loss
     * @param keepInStack If true the fragment is keep in activities back stack
     */
    int addChild(Fragment fragment, boolean addToBack, boolean allowingStateLoss, boolean keepInStack);

    /**
     *
     * @param fragment
     * @param addToBack If true the fragment is add to the activities back stack
     * @param allowingStateLoss If true the fragment is added allowing for state loss
     * @param keepInStack If true the fragment is keep in activities back stack
     * @param blockScreen If true block screen from interaction while view state changed
     * @return
     */
    int addChild(Fragment fragment, boolean addToBack, boolean allowingStateLoss, boolean keepInStack, boolean blockScreen);

    /**
     * Removes a fragment from the current app view state.
     */
    void removeChild(Fragment fragment);

    /**
     * Replace e new central fragment of the state view. If the current fragment is
     * an instance of the new fragment the central fragment is not replace and the
     * current fragment exists.
     *
     * @return See {@link FragmentTransaction#commit()}
     */
    int replace(Fragment fragment);

    /**
     * Replace e new central fragment of the state view. If the current fragment is
     * an instance of the new fragment the central fragment is not replace and the
     * current fragment exists.
     * <p/>
     * The new fragment is add default to the back stack.
     *
     * @param fragment
     * @param clearBackStack If true, the back stack clear.
     * @return See {@link FragmentTransaction#commit()}.
     */
    int replace(Fragment fragment, boolean clearBackStack);

    /** Return true if the views drawer is showing */
    boolean isDrawerShowing();

    /**
     * Set up the drawer icon mode
     *
     * @param enabled If true the drawer is available otherwise not
     */
    void setDrawerEnabled(boolean enabled);

    /**
     * Returns true if the given fragment is the current loaded fragment.
     *
     * @return true if the fragment is loaded.
     */
    boolean isFragmentLoaded(Fragment fragment);

    /**
     * Clear the back stack.
     */
    void clearBackStack();

    /**
     * Finds a fragment with the given tag.
     *
     * @param tag Fragment tag
     * @return Fragment with the given tag, if exists.
     */
    Fragment getFragmentByTag(String tag);

    /**
     * @param tag the tag of the fragment to which the back stack will be clear
     */
    void clearBackStackToFragment(String tag);

    /** Return the previous fragment or null if the top view. */
    Fragment getPreviousFragment();

    /**
     * Return the content fragment if there is one otherwise null.
     */
    Fragment getContentFragment();

    /**
     * Pop the main view back stack.
     */
    void popBackStack();
    
    /**
     * Pops the specified back stack.
     *
     * @param recordId Back stack record id.
     */
    void popBackStack(int recordId);

    /**
     * Show dialog in current view.
     */
    void showDialog(BaseDialogFragment dlg);
    
    /**
     * Show global dialog (on full screen).
     */
    void showDialogGlobal(BaseDialogFragment dlg);
}
