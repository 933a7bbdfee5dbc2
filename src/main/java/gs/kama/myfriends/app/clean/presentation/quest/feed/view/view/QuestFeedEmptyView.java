package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.TextView;

/**
 * Empty or error state of the quest feed: a picture, a title and an optional retry button. A click
 * anywhere on it goes to the listener set by QuestFeedView.
 */
@SuppressLint("ViewConstructor")
class QuestFeedEmptyView extends LinearLayout {

    private final ImageView mIconView;
    private final TextView mTitleView;
    private final Button mButton;

    QuestFeedEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mIconView = new ImageView(context);
        addView(mIconView);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView);
        mButton = new Button(context);
        mButton.setText("$controls.retry");
        mButton.setOnClickListener(v -> performClick());
        addView(mButton);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setIcon(@DrawableRes int icon) {
        mIconView.setImageResource(icon);
    }

    public void setButtonVisible(boolean visible) {
        mButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
