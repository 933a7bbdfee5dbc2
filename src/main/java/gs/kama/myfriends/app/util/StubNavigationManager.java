/*
 * Navigation implementation in which every method does nothing. Actions are ignored, each addChild
 * and replace overload returns -1, the boolean queries return false and every fragment lookup
 * returns null. Code holding it must handle null fragments and a -1 result.
 */
package gs.kama.myfriends.app.util;

import androidx.fragment.app.Fragment;

import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;

public final class StubNavigationManager implements Navigation {
    @Override
    public void showDialog(BaseDialogFragment dialog) {

    }

    @Override
    public void showDialogGlobal(BaseDialogFragment dialog) {

    }

    @Override
    public void popBackStack() {

    }

    @Override
    public void clearBackStack() {

    }

    /**
     * Every addChild overload returns -1 whatever flags are passed, so this class never produces
     * an id.
     */
    @Override
    public int addChild(Fragment fragment) {
        return -1;
    }

    @Override
    public int addChild(Fragment fragment, boolean clearBackStack) {
        return -1;
    }

    @Override
    public int addChild(Fragment fragment, boolean clearTop, boolean allowBackStack) {
        return -1;
    }

    @Override
    public int addChild(Fragment fragment, boolean clearTop, boolean clearBackStack, boolean allowBackStack) {
        return -1;
    }

    @Override
    public int addChild(Fragment fragment, boolean clearTop, boolean clearBackStack, boolean allowBackStack, boolean animate) {
        return -1;
    }

    /**
     * replace likewise returns -1, with or without a back-stack entry.
     */
    @Override
    public int replace(Fragment fragment) {
        return -1;
    }

    @Override
    public int replace(Fragment fragment, boolean allowBackStack) {
        return -1;
    }

    /**
     * isFragmentLoaded and isDrawerShowing report false, as for a navigator that has shown
     * nothing.
     */
    @Override
    public boolean isFragmentLoaded(Fragment fragment) {
        return false;
    }

    @Override
    public Fragment getPreviousFragment() {
        return null;
    }

    @Override
    public void clearBackStackToFragment(String cls) {

    }

    @Override
    public void removeChild(Fragment fragment) {

    }

    @Override
    public void setDrawerEnabled(boolean enabled) {

    }

    @Override
    public boolean isDrawerShowing() {
        return false;
    }

    @Override
    public Fragment getContentFragment() { return null; }

    @Override
    public void popBackStack(int id) { }

    @Override
    public Fragment getFragmentByTag(String tag) { return null; }
}
