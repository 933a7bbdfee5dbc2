/*
 * Draws a round button: an icon centred at its own size on an oval background that starts in a
 * fixed colour and can be recoloured from a colour resource. Its size never depends on the parent,
 * because onMeasure always reports a square of either 40 or 56 density-independent pixels, chosen
 * by the size field. setSize asks for a new layout so the change takes effect.
 */
package gs.kama.myfriends.app.ui.view.floatingactions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

/**
 * Round action button of a FloatingActionsMenu: an icon on a circle of the normal colour. Size 0
 * is the normal 56 dp button, size 1 the mini 40 dp one.
 */
public class FloatingActionButton extends AppCompatImageButton {

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private static final int NORMAL_DP = 56;
    private static final int MINI_DP = 40;

    /**
     * One drawable is kept as the background so setColorNormalResId can recolour it in place after
     * construction.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mSize = SIZE_NORMAL;
    private String mTitle;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setShape(GradientDrawable.OVAL);
        mBackground.setColor(0xFF2196F3);
        setBackground(mBackground);
        // CENTER keeps the icon at its own size in the middle instead of stretching it to the
        // button.
        setScaleType(ScaleType.CENTER);
    }

    /**
     * Any value other than SIZE_MINI is measured as the normal size.
     */
    public void setSize(int size) {
        mSize = size;
        requestLayout();
    }

    public void setIconDrawable(Drawable icon) {
        setImageDrawable(icon);
    }

    public void setTitle(String title) {
        mTitle = title;
        // The title doubles as the content description read by accessibility services.
        setContentDescription(title);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Takes a colour resource id, resolved through ContextCompat, not a packed colour value.
     */
    public void setColorNormalResId(int colorResId) {
        mBackground.setColor(ContextCompat.getColor(getContext(), colorResId));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent measure specs are ignored. For example, the normal 56 dp on a 2.0-density screen
        // gives 112 px per side, and any fractional part is cut off by the cast.
        final int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mSize == SIZE_MINI ? MINI_DP : NORMAL_DP, getResources().getDisplayMetrics());
        setMeasuredDimension(side, side);
    }
}
