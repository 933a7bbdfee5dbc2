/*
 * Owns a SpiceManagerHelper created in onCreate, started in onStart and stopped in onStop.
 * getSpiceHelper returns null before onCreate, and subclasses may add their own start and stop
 * calls on top of this pairing.
 */
package gs.kama.myfriends.app.ui.activity;

import android.os.Bundle;

import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;

/**
 * Базовый класс активити, запускающий и останавливающий SpiceManager
 *
 */
public abstract class BaseSpiceActivity extends BaseActivity {

    private SpiceManagerHelper mSpiceManagerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSpiceManagerHelper = new SpiceManagerHelper(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        mSpiceManagerHelper.start();
    }

    @Override
    public void onStop() {
        // Stopping before super.onStop mirrors the order in onStart, where the helper starts after
        // super.
        mSpiceManagerHelper.stop();
        super.onStop();
    }

    public SpiceManagerHelper getSpiceHelper() {
        return mSpiceManagerHelper;
    }

}
