/*
 * Keeps a RelativeLayout square by measuring with a single spec for both sides: the width spec
 * when android:orientation is vertical, which is the default, otherwise the height spec.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import gs.kama.myfriends.app.ui.view.recycler.ISquareView;

public class SquareRelativeLayout extends RelativeLayout implements ISquareView {
  private int mOrientation = LinearLayout.VERTICAL;

  public SquareRelativeLayout(Context context) {
    this(context, null);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // Without attributes the orientation stays vertical; otherwise it is read from
    // android:orientation as LinearLayout's constants.
    if (attrs == null) return;
    TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.orientation});
    mOrientation = ta.getInt(0, LinearLayout.VERTICAL);
    ta.recycle();
  }

  /**
   * Passing one spec twice lets the side chosen by orientation set both dimensions, so an exact
   * 200 px width gives a 200 by 200 layout.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (mOrientation == LinearLayout.VERTICAL) {
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    } else {
      super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
  }
}
