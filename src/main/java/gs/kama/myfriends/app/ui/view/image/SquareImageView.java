/*
 * An image view measured as a square. Its side follows the width when the android:orientation
 * attribute is vertical (1, also the default) and the height when it is horizontal.
 */
package gs.kama.myfriends.app.ui.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import gs.kama.myfriends.app.ui.view.recycler.ISquareView;

public class SquareImageView extends GesturesImageView implements ISquareView {
    /**
     * Holds android:orientation values, where 0 is horizontal and 1 is vertical.
     */
    private int mOrientation = 1;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        int[] attrsArray = { android.R.attr.orientation };

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
            mOrientation = ta.getInt(0, 1);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOrientation == 1) {
            // Passing the same spec twice makes both sides equal; for example, an exact width of
            // 300 px gives 300 x 300.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
