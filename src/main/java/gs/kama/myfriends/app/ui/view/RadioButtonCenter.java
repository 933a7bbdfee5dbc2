/*
 * A radio button that hides the platform's own button image and draws a drawable from its styled
 * attributes instead. The drawable is centred horizontally and placed vertically by the view's
 * gravity, on top of the text drawn by the superclass.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.RadioButton;

public class RadioButtonCenter extends RadioButton {

  private final Drawable mButtonDrawable;

  public RadioButtonCenter(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Index 0 is the first attribute of the RadioButtonCenter styleable. When that attribute is
    // absent the drawable is null and nothing extra is drawn.
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonCenter, 0, 0);
    mButtonDrawable = a.getDrawable(0);
    a.recycle();

    // A transparent button drawable stops the platform from drawing its own button.
    setButtonDrawable(android.R.color.transparent);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (mButtonDrawable != null) {
      // Copying the view's state lets checked or pressed variants of a state-list drawable show.
      mButtonDrawable.setState(getDrawableState());
      final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
      final int drawableHeight = mButtonDrawable.getIntrinsicHeight();
      // Top gravity and any other value keep the top at 0. For example, a 100 px view with a 40 px
      // drawable gives 60 for bottom and 30 for centre.
      int drawableTop = 0;

      switch (verticalGravity) {
        case Gravity.BOTTOM:
          drawableTop = getHeight() - drawableHeight;
          break;

        case Gravity.CENTER_VERTICAL:
          drawableTop = (getHeight() - drawableHeight) / 2;
          break;
      }

      final int drawableWidth = mButtonDrawable.getIntrinsicWidth();
      // For example, a 200 px wide view with a 40 px drawable puts the left edge at 80.
      final int drawableLeft = (getWidth() - drawableWidth) / 2;
      mButtonDrawable.setBounds(drawableLeft, drawableTop, drawableLeft + drawableWidth, drawableTop + drawableHeight);
      mButtonDrawable.draw(canvas);
    }
  }
}
