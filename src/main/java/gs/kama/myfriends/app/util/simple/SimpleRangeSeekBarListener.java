package gs.kama.myfriends.app.util.simple;

import gs.kama.myfriends.app.ui.view.RangeSeekBar;

/**
 * RangeSeekBar listener whose methods do nothing, for callers that need only some of them.
 */
public class SimpleRangeSeekBarListener implements RangeSeekBar.Listener {

    @Override
    public void onSeekStart(RangeSeekBar seekBar, int index, float value) {
    }

    @Override
    public void onSeek(RangeSeekBar seekBar, int index, float value) {
    }

    @Override
    public void onSeekStop(RangeSeekBar seekBar, int index, float value) {
    }
}
