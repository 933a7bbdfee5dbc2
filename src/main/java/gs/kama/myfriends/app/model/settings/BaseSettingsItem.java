/*
 * Display data for one settings list row: text, description, icon resource, description color
 * resource, an enabled flag and a divider flag. Subclasses add their own ids on top.
 */
package gs.kama.myfriends.app.model.settings;

import gs.kama.myfriends.app.R;

import java.io.Serializable;

public class BaseSettingsItem implements Serializable {

    private String mText;
    private String mDescription;
    private int mDrawableResId;
    private boolean mIsDivider;
    /**
     * Rows start enabled, and setEnabled is the only way to change that after construction.
     */
    private boolean mEnabled = true;
    /**
     * Default description color, replaced only by the four-argument constructor.
     */
    private int mColorDescResId = R.color.settings_item_desc;

    public BaseSettingsItem(String text, String description, int drawableResId) {
        mText = text;
        mDescription = description;
        mDrawableResId = drawableResId;
        mIsDivider = false;
    }

    /**
     * The only constructor that can make a divider. Text and description stay null and the icon
     * stays 0.
     */
    public BaseSettingsItem(boolean isDivider) {
        mIsDivider = isDivider;
    }

    public BaseSettingsItem(String text, String description, int drawableResId, int colorDescResId) {
        // Chains to the three-argument constructor first, so the color override is applied last
        // and overwrites the default.
        this(text, description, drawableResId);
        mColorDescResId = colorDescResId;
    }

    public String getText() {
        return mText;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getDrawableResId() {
        return mDrawableResId;
    }

    public boolean isDivider() {
        return mIsDivider;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int getColorDescResId() {
        return mColorDescResId;
    }
}
