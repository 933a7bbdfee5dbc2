/*
 * Adds an indeterminate platform ProgressBar as a child that fills this frame and is hidden at
 * first; show and hide only switch its visibility between VISIBLE and GONE. Because it is added in
 * the constructor, children declared in layout XML are added after it and draw above it.
 */
package gs.kama.myfriends.app.ui.view.floatingactions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps a floating action button and shows a spinning ring around it while work is in progress.
 */
public class FABProgressCircleInner extends FrameLayout {

    private final ProgressBar mProgress;

    public FABProgressCircleInner(Context context) {
        this(context, null);
    }

    public FABProgressCircleInner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        // GONE rather than INVISIBLE, so the hidden spinner takes no part in layout.
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void show() {
        mProgress.setVisibility(VISIBLE);
    }

    public void hide() {
        mProgress.setVisibility(GONE);
    }
}
