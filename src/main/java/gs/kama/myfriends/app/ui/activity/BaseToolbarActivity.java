/*
 * After the content view is set, finds R.id.toolBar and installs it as the support action bar when
 * it exists. getToolbar returns null before that or when the layout lacks the view.
 */
package gs.kama.myfriends.app.ui.activity;

import androidx.appcompat.widget.Toolbar;

import gs.kama.myfriends.app.R;

/**
 * Базовый класс активити c Toolbar
 *
 */
public class BaseToolbarActivity extends BaseActivity {

    private Toolbar mToolbar;

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        if(mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

}
