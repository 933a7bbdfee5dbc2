package gs.kama.myfriends.app.util.simple;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Text selection action mode of an activity's input field, showing the system's copy and paste
 * menu as it is.
 */
public class ExActionModeCallback implements ActionMode.Callback {

    private final Activity mActivity;

    public ExActionModeCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
