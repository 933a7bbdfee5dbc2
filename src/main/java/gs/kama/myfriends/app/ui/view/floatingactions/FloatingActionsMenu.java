/*
 * Stacks action buttons in a vertical column above one main button that opens and closes them. The
 * main button is created in the constructor and added as a child. Every action button is inserted
 * just before it, so the column grows upward while the main button stays at the bottom. A click on
 * the main button toggles the state; expand and collapse act only when the state differs. They
 * show or hide every other child and turn the main icon by 45 degrees, and only then tell the
 * listener.
 */
package gs.kama.myfriends.app.ui.view.floatingactions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

/**
 * A main round button that opens and closes a column of action buttons above it.
 */
public class FloatingActionsMenu extends LinearLayout {

    /**
     * Told when the menu opens or closes.
     */
    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    /**
     * Created in the constructor and never replaced; setExpanded compares children with it so it
     * always stays visible.
     */
    private final FloatingActionButton mMainButton;
    private boolean mExpanded;
    private OnFloatingActionsMenuUpdateListener mListener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // END | BOTTOM keeps the column anchored to the bottom corner whatever the menu's size.
        setGravity(Gravity.END | Gravity.BOTTOM);
        mMainButton = new FloatingActionButton(context);
        mMainButton.setIconDrawable(ContextCompat.getDrawable(context, android.R.drawable.ic_input_add));
        mMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(mMainButton);
    }

    /**
     * The main button that opens and closes the menu.
     */
    public FloatingActionButton getAddButton() {
        return mMainButton;
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Adds an action button above the others; it shows only while the menu is expanded.
     */
    public void addButton(FloatingActionButton button) {
        // Matches the current state, so a button added while open shows at once, and one added
        // while closed stays hidden until the next expand.
        button.setVisibility(mExpanded ? VISIBLE : GONE);
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (getFabActionsSpacingRes() != 0) {
            params.bottomMargin = getResources().getDimensionPixelSize(getFabActionsSpacingRes());
        }
        // Inserting at the main button's index puts the new button directly above it and below
        // earlier ones: with [A, main], adding B gives [A, B, main].
        addView(button, indexOfChild(mMainButton), params);
    }

    /**
     * Dimension resource of the space under each action button; 0 for none.
     */
    protected int getFabActionsSpacingRes() {
        return 0;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void toggle() {
        if (mExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        // The guard keeps repeated calls from firing the listener again: expanding twice calls
        // onMenuExpanded once.
        if (!mExpanded) {
            setExpanded(true);
            if (mListener != null) {
                mListener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        if (mExpanded) {
            setExpanded(false);
            if (mListener != null) {
                mListener.onMenuCollapsed();
            }
        }
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Every child except the main button is toggled, including any added by plain addView.
            if (child != mMainButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        mMainButton.setRotation(expanded ? 45f : 0f);
    }
}
