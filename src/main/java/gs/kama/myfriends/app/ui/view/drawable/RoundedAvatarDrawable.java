/*
 * Uses RoundedCornerDrawable's bitmap shader, which stretches the bitmap to the bounds, but paints
 * a circle of half the shorter side at the centre instead of a rounded rectangle.
 */
package gs.kama.myfriends.app.ui.view.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a bitmap as a circle filling the bounds.
 */
public class RoundedAvatarDrawable extends RoundedCornerDrawable {

    public RoundedAvatarDrawable(Bitmap bitmap) {
        super(bitmap, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        final float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, getPaint());
    }
}
