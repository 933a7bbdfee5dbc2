/*
 * Shows a clickable card whose title, subtitle, icon and banner come from XML attributes, with the
 * texts resolved through Localization from string keys. Each constructor runs init, which inflates
 * the card layout into this view, reads the attributes and routes clicks from an inner selectable
 * layout to one stored listener.
 */
package gs.kama.myfriends.app.clean.presentation.games.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class GameCardView extends CardView {

  /**
   * Receives clicks forwarded from the inner layout; while it is null, clicks are ignored.
   */
  private OnClickListener mListener;

  public GameCardView(@NonNull Context context) {
    super(context);
    init(null);
  }

  public GameCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public GameCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(@Nullable AttributeSet attrs) {
    inflate(getContext(), R.layout.view_games_card, this);

    TextView title = findViewById(R.id.view_game_card_title);
    TextView subtitle = findViewById(R.id.view_game_card_subtitle);
    AppCompatImageView icon = findViewById(R.id.view_game_card_icon);
    AppCompatImageView banner = findViewById(R.id.view_game_card_banner);
    View layout = findViewById(R.id.view_game_selectable);
    // Reports the card itself, not the inner layout, as the clicked view; the listener is read at
    // click time, so it may be set after init.
    layout.setOnClickListener(v -> {
      if (mListener != null) {
        mListener.onClick(GameCardView.this);
      }
    });

    // Null when the card is built from code, so the texts and images keep whatever the inflated
    // layout defines.
    if (attrs != null) {
      TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.GameCardView);

      // Styleable indices: 0 banner, 1 icon, 2 subtitle, 3 title
      final String titleKey = attributes.getString(3);
      title.setText(Localization.getString(titleKey));

      final String subTitleKey = attributes.getString(2);
      subtitle.setText(Localization.getString(subTitleKey));

      Drawable iconDrawable = attributes.getDrawable(1);
      icon.setImageDrawable(iconDrawable);

      Drawable bannerDrawable = attributes.getDrawable(0);
      banner.setImageDrawable(bannerDrawable);

      // Runs only after every read above, since a recycled TypedArray must not be used again.
      attributes.recycle();
    }
  }

  /**
   * Stores the listener instead of attaching it to the card, so only the inner layout's clicks
   * reach it.
   */
  @Override
  public void setOnClickListener(OnClickListener listener) {
    mListener = listener;
  }
}
