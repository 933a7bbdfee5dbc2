/*
 * Callback for new crop rectangles and selection-area focus changes.
 */
package gs.kama.myfriends.app.ui.view.crop;

import android.graphics.Rect;

public interface ICropListener {
    void onCropRectSet(Rect cropRectNew);
    void onChangeSelectedAreaFocus(boolean hasFocus);
}
