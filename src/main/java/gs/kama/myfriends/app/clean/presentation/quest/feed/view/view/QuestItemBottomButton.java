/*
 * Builds a compact button for a quest feed item, with an icon on the left and a single-line
 * upper-case label to its right. Both are centred inside padding over the theme's selectable-item
 * background. The constructor builds the children once, and setIcon and setText only swap their
 * content.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import gs.kama.myfriends.app.R;

@SuppressLint("ViewConstructor")
class QuestItemBottomButton extends RelativeLayout
{
	private static final int MAX_TEXT_LINES = 1;
	private static final int ZERO = 0;

	private ImageView mIconView;
	private TextView  mTextView;

	public QuestItemBottomButton(Context context)
	{
		super(context);
		init();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init()
	{
		setGravity(Gravity.CENTER);
		setBackgroundResource(getRippleBackground());
		int padding = getResources().getDimensionPixelOffset(R.dimen.quest_feed_item_button_padding);
		setPadding(padding, padding, padding, padding);

		mIconView = new ImageView(getContext());
		// The framework id gives the icon an anchor for the label's RIGHT_OF rule.
		mIconView.setId(android.R.id.icon);
		LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mIconView.setLayoutParams(iconLayoutParams);
		addView(mIconView);

		mTextView = new gs.kama.myfriends.app.ui.view.locale.TextView(getContext());
		mTextView.setMaxLines(MAX_TEXT_LINES);
		int textSize = getResources().getDimensionPixelSize(R.dimen.quest_feed_item_button_text_size);
		// The dimension is already in pixels, so the PX unit keeps it from being scaled a second
		// time.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		int textColor = ContextCompat.getColor(getContext(), R.color.fragment_quest_feed_item_button_text_color);
		mTextView.setTextColor(textColor);
		int textPadding = getResources().getDimensionPixelOffset(R.dimen.quest_feed_item_button_padding_drawable);
		// Left padding only, to leave a gap between the icon and the label.
		mTextView.setPadding(textPadding, ZERO, ZERO, ZERO);
		mTextView.setAllCaps(true);
		LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RIGHT_OF, android.R.id.icon);
		textLayoutParams.addRule(CENTER_VERTICAL);
		mTextView.setLayoutParams(textLayoutParams);
		addView(mTextView);
	}

	/**
	 * Resolves selectableItemBackground from the current theme. The true flag follows references,
	 * so resourceId holds the final drawable id that setBackgroundResource expects.
	 */
	@SuppressLint("InlinedApi")
	@DrawableRes
	private int getRippleBackground()
	{
		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
		return outValue.resourceId;
	}

	public final void setIcon(@DrawableRes int drawable)
	{
		if(mIconView == null)
			return;
		mIconView.setImageResource(drawable);
	}

	public final void setText(String text)
	{
		if(mTextView == null)
			return;
		mTextView.setText(text);
	}
}
