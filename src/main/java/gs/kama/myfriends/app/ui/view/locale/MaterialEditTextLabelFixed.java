/*
 * Sets floating-label mode 1 once its parent constructors have run, and offers only the context
 * and attribute constructors.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.util.AttributeSet;

/** MaterialEditText whose floating label always shows. */
public class MaterialEditTextLabelFixed extends MaterialEditText {

    public MaterialEditTextLabelFixed(Context context) {
        this(context, null);
    }

    public MaterialEditTextLabelFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFloatingLabel(1);
    }
}
