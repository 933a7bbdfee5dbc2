/*
 * Builds the rate dialog's content in code: a centered message with a five-star rating bar below
 * it. Empty stars are gray and filled stars are yellow. The bar starts at full rating and moves in
 * whole stars, so getSelectedRating gives 1 to 5 while attached and 0 once detach has cleared the
 * fields.
 */
package gs.kama.myfriends.app.clean.presentation.rateus.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class RateUsDialogView extends RelativeLayout {

    private static final int ZERO = 0;
    private static final int MAX_STARS_NUMBER = 5;
    private static final float STEP_SIZE_INTEGER = 1.0f;
    private static final float DEFAULT_RATING = MAX_STARS_NUMBER;

    private TextView mDescriptionView;
    private AppCompatRatingBar mRatingBar;

    public RateUsDialogView(Context context) {
        super(context);
        init();
    }

    private void init() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.rate_us_content_padding);
        setPadding(padding, padding, padding, padding);
        mDescriptionView = new TextView(getContext());
        mDescriptionView.setText("$rate.dialog_message");
        mDescriptionView.setTextColor(Color.BLACK);
        mDescriptionView.setGravity(Gravity.CENTER_HORIZONTAL);

        int messageSize = getResources().getDimensionPixelSize(R.dimen.rate_us_message_text_size);
        mDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);

        // The id lets the rating bar's BELOW rule point at this text view. It reuses a framework
        // id, so no id has to be declared in resources.
        mDescriptionView.setId(android.R.id.text1);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDescriptionView.setLayoutParams(textParams);
        addView(mDescriptionView);

        mRatingBar = new AppCompatRatingBar(getContext());
        mRatingBar.setStepSize(STEP_SIZE_INTEGER);
        mRatingBar.setNumStars(MAX_STARS_NUMBER);
        mRatingBar.setRating(DEFAULT_RATING);

        // A RatingBar's progress drawable has three layers: 0 is the background, 1 is secondary
        // progress and 2 is progress, the filled stars. The cast and indexes depend on that layer
        // layout.
        LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
        stars.getDrawable(0)
                .setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1)
                .setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        int filledStarsColor = ContextCompat.getColor(getContext(), R.color.activity_chats_favorite_yellow);
        stars.getDrawable(2)
                .setColorFilter(filledStarsColor, PorterDuff.Mode.SRC_ATOP);

        LayoutParams ratingBarParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingBarParams.addRule(BELOW, android.R.id.text1);
        // The content padding is reused as the gap between the message and the stars.
        ratingBarParams.topMargin = padding;
        ratingBarParams.addRule(CENTER_HORIZONTAL);
        mRatingBar.setLayoutParams(ratingBarParams);
        addView(mRatingBar);
    }

    /**
     * Get selected rating value
     * @return user selected rating
     */
    public final int getSelectedRating() {
        if (mRatingBar != null) {
            // With a step size of 1 the rating is already whole, so the cast loses nothing; for
            // example, 4.0f becomes 4.
            return (int) mRatingBar.getRating();
        }
        return ZERO;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the fields after detach makes getSelectedRating return 0 from then on.
        mDescriptionView = null;
        mRatingBar = null;
    }
}
