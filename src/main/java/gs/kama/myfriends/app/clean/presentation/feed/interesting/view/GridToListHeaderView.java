/*
 * Builds in code a header row with a tappable icon on the right and a localized title filling the
 * space to its left. It exposes the icon for click handling, icon swapping and finding its
 * vertical centre on screen. Each constructor runs init, which adds the icon first and the title
 * second; the other methods reach the icon by child index 0, so that order must be kept.
 */
package gs.kama.myfriends.app.clean.presentation.feed.interesting.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.locale.RobotoTypefaceManager;

public class GridToListHeaderView extends RelativeLayout {

    /**
     * Reused by getGridToListButtonYposition, so each call fills the same Rect instead of
     * allocating a new one.
     */
    private Rect mRectForPosition;
    private static final int INDEX_CHANGE_LAYOUT_BUTTON = 0;

    public GridToListHeaderView(Context context) {
        super(context);
        init();
    }

    public GridToListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridToListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private final void init(){
        this.mRectForPosition = new Rect();
        int padding = getResources().getDimensionPixelOffset(R.dimen.header_grid_to_list_padding);
        ImageView button = new ImageView(getContext());
        // The title's LEFT_OF rule refers to this id, so the two must stay in step.
        button.setId(android.R.id.icon);
        button.setBackgroundResource(getRippleBackground());
        button.setImageResource(R.drawable.ic_feed_grid);
        button.setPadding(padding, padding, padding, padding);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.addRule(CENTER_VERTICAL);
        button.setLayoutParams(buttonParams);
        addView(button);

        TextView title = new TextView(getContext());
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to keep it
        // from being scaled a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.header_grid_to_list_title_size));
        title.setId(android.R.id.text1);
        title.setTypeface(RobotoTypefaceManager.obtainTypeface(getContext(), 6));
        title.setText(Localization.getString("$feed.interesting"));
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.header_grid_to_list_title_color));
        title.setPadding(padding, padding, padding, padding);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(LEFT_OF, android.R.id.icon);
        titleParams.addRule(CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        addView(title);
    }

    private final int getRippleBackground(){
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's borderless selectable background; if the attribute is not found,
        // resourceId stays 0 and setBackgroundResource(0) leaves the button with no background.
        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
        return typedValue.resourceId;
    }

    public final void setLayoutChangeButtonClickListener(OnClickListener listener){
        getChildAt(INDEX_CHANGE_LAYOUT_BUTTON).setOnClickListener(listener);
    }

    public final void setIcon(@DrawableRes int iconRes){
        ((ImageView)getChildAt(INDEX_CHANGE_LAYOUT_BUTTON)).setImageResource(iconRes);
    }

    public final int getGridToListButtonYposition(){
        // Fills the rect with the button's visible area in global coordinates; the float centre is
        // truncated, so 120.5 becomes 120.
        getChildAt(INDEX_CHANGE_LAYOUT_BUTTON).getGlobalVisibleRect(mRectForPosition);
        return (int)mRectForPosition.exactCenterY();
    }
}
