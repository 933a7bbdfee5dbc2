/*
 * Robolectric checks of the camera screen's guide overlays. The grid is measured, laid out and
 * drawn through a FrameLayout onto a 300 by 300 bitmap. FocusView is checked to invalidate itself
 * after each radius or background-colour change.
 */
package gs.kama.myfriends.app.ui.view.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The camera screen's guide overlays, drawn as their parent draws them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraOverlayTest {

    /**
     * Native graphics are needed so that drawing really writes the bitmap's pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridWithoutBackgroundDrawsItsLines() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(new CameraGridView(RuntimeEnvironment.getApplication()));
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 300);
        Bitmap shown = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A third of 300 is 100; columns 99 and 100 are summed so a line drawn on either side of
        // that boundary passes.
        parent.draw(new Canvas(shown));

        // the first vertical line runs at x = 100
        assertTrue(Color.alpha(shown.getPixel(99, 150)) + Color.alpha(shown.getPixel(100, 150)) > 0);
    }

    @Test
    public void focusRedrawsWhenItsRadiusOrDimColourChanges() {
        FocusView focus = new FocusView(RuntimeEnvironment.getApplication());
        focus.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        focus.layout(0, 0, 300, 300);

        // The flag is cleared before each change so each assertion sees only the call just before
        // it.
        shadowOf(focus).clearWasInvalidated();
        focus.setRadius(100);
        assertTrue(shadowOf(focus).wasInvalidated());
        shadowOf(focus).clearWasInvalidated();
        focus.setBackgroundColor(Color.BLUE);
        assertTrue(shadowOf(focus).wasInvalidated());
    }
}
