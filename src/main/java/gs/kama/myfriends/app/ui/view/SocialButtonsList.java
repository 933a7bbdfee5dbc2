/*
 * Shows a centred row of image buttons for social network types, as many as fit the view's width.
 * Buttons are built only when the width is known, the list is non-empty and no children exist yet,
 * so whichever of onSizeChanged and setButtonsList comes second triggers inflateButtons. When
 * candidates are cut, the last slot becomes a "more" button with no tag. Clicks report the tagged
 * type to OnButtonClickListener, and onButtonCreated later receives the full list.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialButtonsList extends LinearLayout {

  /**
   * Networks to show, in order; replaced as a whole by setButtonsList.
   */
  private final List<SocialNetworkType> mSocialNetworks = new ArrayList<>();
  private OnButtonClickListener mButtonClickListener;
  private int mWidth;
  private LayoutInflater mLayoutInflater;
  /**
   * Drawable for each supported network type.
   */
  private Map<SocialNetworkType, Integer> mSocialIcons = new HashMap<SocialNetworkType, Integer>() {{
    put(SocialNetworkType.ODNOKLASSNIKI, R.drawable.odnoklassniki_connect);
    put(SocialNetworkType.FACEBOOK, R.drawable.facebook_connect);
    put(SocialNetworkType.VK, R.drawable.vk_connect);
    put(SocialNetworkType.GOOGLE, R.drawable.googe_connect);
    put(SocialNetworkType.INSTAGRAM, R.drawable.instagram_connect);
  }};

  /**
   * Shared click handler. It does nothing while the container is disabled, reports the tag (null
   * for the more button) and always passes false for isLongClick.
   */
  private OnClickListener mButtonListener = new OnClickListener() {
    @Override public void onClick(final View v) {
      if (!isEnabled()) return;
      if (mButtonClickListener != null) {
        mButtonClickListener.onButtonClick((SocialNetworkType) v.getTag(), false);
      }
    }
  };

  public SocialButtonsList(final Context context) {
    this(context, null);
  }

  public SocialButtonsList(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SocialButtonsList(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public SocialButtonsList(final Context context, final AttributeSet attrs, final int defStyleAttr,
      final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(final Context context) {
    mLayoutInflater = LayoutInflater.from(context);
    setGravity(Gravity.CENTER);
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);

    // calculate how many buttons we can show in the specified bound.
    mWidth = w;

    if (canInflateButtons()) {
      inflateButtons();
    }
  }

  private boolean canInflateButtons() {
    // The child-count check keeps buttons from being rebuilt by later size changes or list updates
    // once they exist.
    return getChildCount() == 0 && mWidth > 0 && !mSocialNetworks.isEmpty();
  }

  public void setOnButtonClickListener(final OnButtonClickListener listener) {
    mButtonClickListener = listener;
  }

  /**
   * Set the social button providers
   *
   * @param context context used to inflate the buttons
   * @param socialNetworks social networks to show
   */
  public void setButtonsList(final Context context, final List<SocialNetworkType> socialNetworks) {
    mLayoutInflater = LayoutInflater.from(context);
    // A new list replaces the old one; null leaves it empty.
    mSocialNetworks.clear();
    if (socialNetworks != null) {
      mSocialNetworks.addAll(socialNetworks);
    }

    if (canInflateButtons()) {
      inflateButtons();
    }
  }

  /**
   * Add social network buttons to the container.
   */
  private void inflateButtons() {
    removeAllViews();

    if (mSocialNetworks.isEmpty()) {
      L.w("Social button is empty.");
      return;
    }

    // Candidates leave out the first entry of mSocialNetworks; with a single network none remain,
    // maxCount is 0 and no button is added.
    final List<SocialNetworkType> buttons = new ArrayList<>();
    buttons.addAll(mSocialNetworks);
    buttons.remove(0);

    final int itemId = R.layout.list_item_social_button;
    ImageButton buttonView;
    // One item is inflated first only to read its width and margins, then reused as the first
    // button.
    final View baseItem = mLayoutInflater.inflate(itemId, this, false);
    MarginLayoutParams layoutParams = (MarginLayoutParams) baseItem.getLayoutParams();
    if (layoutParams == null) {
      L.w("Cannot get layout params for social button.");
      return;
    }

    // The slot count is the width divided by one item's full width. Example: 300 px wide with
    // items 48 wide and 8 margins on each side gives 300 / 64 = 4, so with six candidates four
    // buttons show and the fourth becomes "more".
    final int itemWidth = layoutParams.width + layoutParams.leftMargin + layoutParams.rightMargin;
    final int maxCount = Math.min(mWidth / itemWidth, buttons.size());

    final boolean addMore = buttons.size() > maxCount;
    for (int idx = 0; idx < maxCount; idx++) {
      if (idx == 0) {
        buttonView = (ImageButton) baseItem;
      } else {
        buttonView = (ImageButton) mLayoutInflater.inflate(itemId, this, false);
      }

      final SocialNetworkType type = buttons.get(idx);
      buttonView.setTag(type);
      final int iconResId = mSocialIcons.get(type);
      if (iconResId > 0) {
        buttonView.setImageResource(iconResId);
      }

      // The last slot turns into the more button when candidates were cut, and its network tag is
      // dropped.
      if (idx + 1 == maxCount && addMore) {
        buttonView.setTag(null);
        buttonView.setImageResource(R.drawable.icon_more);
      }

      buttonView.setOnClickListener(mButtonListener);

      addView(buttonView);
    }

    // Posted so the layout request and the created callback run after the current pass finishes.
    post(new Runnable() {
      @Override public void run() {
        requestLayout();
        if (mButtonClickListener != null) mButtonClickListener.onButtonCreated(mSocialNetworks);
      }
    });
  }

  public interface OnButtonClickListener {
    void onButtonCreated(List<SocialNetworkType> socialButtons);

    void onButtonClick(SocialNetworkType type, boolean isLongClick);
  }
}
