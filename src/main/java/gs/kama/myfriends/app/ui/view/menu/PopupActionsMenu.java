/*
 * An image view that is its own click listener and, when the subclass offers at least one action,
 * shows a modal ListPopupWindow anchored to the tapped view. The popup is rebuilt on each tap from
 * a fresh getActions list and sized to its widest item. On item click it dismisses itself before
 * passing the chosen item to the subclass's listener. Subclasses supply the actions and the
 * listener, and a showing popup is dismissed when the view leaves its window.
 */
package gs.kama.myfriends.app.ui.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.PostActionsAdapter;

import java.util.List;

public abstract class PopupActionsMenu extends AppCompatImageView implements View.OnClickListener {

    /**
     * Holds only the latest popup, so onDetachedFromWindow can close it.
     */
    private ListPopupWindow mPopupWindow;

    public PopupActionsMenu(Context context) {
        this(context, null);
    }

    public PopupActionsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null or empty action list makes the tap do nothing; getActions is called again when
        // the popup is built.
        boolean isGiftActionAvailable = getActions() != null && getActions().size() > 0;
        if (isGiftActionAvailable) {
            showPopupMenu(v);
        }
    }

    private void showPopupMenu(View anchor) {
        final PostActionsAdapter actionsAdapter = new PostActionsAdapter(getContext(),
                R.layout.list_item_action_popup, getActions());

        mPopupWindow = new ListPopupWindow(getContext());
        mPopupWindow.setModal(true);
        mPopupWindow.setAnchorView(anchor);
        mPopupWindow.setAdapter(actionsAdapter);
        mPopupWindow.setContentWidth(measureContentWidth(actionsAdapter));

        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the listener runs with the popup already closed.
                mPopupWindow.dismiss();
                PostActionsAdapter.PostActionItem giftItem = actionsAdapter.getItem(position);
                // The listener is fetched on each click; a null listener or a null item drops the
                // click.
                if (getOnItemPopupMenuClickListener() != null && giftItem != null) {
                    getOnItemPopupMenuClickListener().onItemPopupMenuClick(giftItem);
                }
            }
        });

        mPopupWindow.show();
    }

    // Width of the widest item view, measured unconstrained
    private int measureContentWidth(PostActionsAdapter listAdapter) {
        int mMeasureParent =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int mMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Each pass hands the previous item view back as convertView so the adapter can reuse it,
        // and the FrameLayout is created once as the parent; an empty adapter gives width 0.
        int maxWidth = 0;
        View itemView = null;
        FrameLayout measure_layout = null;
        final int itemCount = listAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            if (measure_layout == null) {
                measure_layout  = new FrameLayout(getContext());
            }
            itemView = listAdapter.getView(i, itemView, measure_layout );
            itemView.measure(mMeasureParent, mMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing a showing popup here keeps it from staying on screen after its view has left the
        // window.
        if (mPopupWindow != null && mPopupWindow.isShowing()) { mPopupWindow.dismiss(); }
        super.onDetachedFromWindow();
    }

    protected abstract List<PostActionsAdapter.PostActionItem> getActions();

    protected abstract OnItemPopupMenuClickListener getOnItemPopupMenuClickListener();

    public interface OnItemPopupMenuClickListener {
        void onItemPopupMenuClick(PostActionsAdapter.PostActionItem giftItem);
    }
}
