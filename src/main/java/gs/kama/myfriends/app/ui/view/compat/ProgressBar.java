/*
 * Subclasses the platform ProgressBar without adding behaviour, passing each constructor straight
 * through so layouts can name this class instead.
 */
package gs.kama.myfriends.app.ui.view.compat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Indeterminate progress spinner used in layouts.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
