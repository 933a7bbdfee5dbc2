// Stand-in for mbanje.kurt.fabbutton.FabButton (fabbutton, not served by any registry).
package mbanje.kurt.fabbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Round action button with an icon, that shows a spinning progress ring while work runs.
 */
public class FabButton extends FrameLayout {
    private final ImageView mIcon;
    private final ProgressBar mProgress;

    public FabButton(Context context) {
        this(context, null);
    }

    public FabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (getBackground() == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            circle.setColor(a.getColor(0, 0xFF3F51B5));
            a.recycle();
            setBackground(circle);
        }
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.CENTER);
        TypedArray src = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        mIcon.setImageDrawable(src.getDrawable(0));
        src.recycle();
        addView(mIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Shows or hides the progress ring. */
    public void showProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Sets the icon (0 for none); the second icon is the one shown when work ends, unused here. */
    public void setIcon(int resId, int endIconResId) {
        if (resId == 0) {
            mIcon.setImageDrawable(null);
        } else {
            mIcon.setImageResource(resId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIcon.setAlpha(enabled ? 1f : 0.5f);
    }
}
