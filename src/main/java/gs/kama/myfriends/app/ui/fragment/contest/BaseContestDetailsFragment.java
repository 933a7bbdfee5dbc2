/*
 * Shows a contest promotion built from a MarketingNotificationMessage passed in the arguments: an
 * image sized to the screen width, a subject, a text and a close button. A missing message or a
 * failed image load takes the fragment off the back stack. The close click reports an analytics
 * event before leaving the same way.
 */
package gs.kama.myfriends.app.ui.fragment.contest;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.comet.message.MarketingNotificationMessage;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.ExternalLinkHandler;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.UIUtils;

public class BaseContestDetailsFragment extends BaseFragment {

    private static final String EXTRA_KEY_MESSAGE = "EXTRA_KEY_MESSAGE";

    /**
     * Dispatches by view id: close pops the back stack and more opens the message's redirect link,
     * each after sending its own analytics event.
     */
    private final ProtectedClickListener mProtectedClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            switch (view.getId()) {
                case R.id.button_close:
                    GoogleAnalyticsEventSender.getInstance().contestPromoCloseClick();
                    getNavigationManager().popBackStack();
                    break;
                case R.id.button_more:
                    GoogleAnalyticsEventSender.getInstance().contestPromoOpenClick();
                    // Reads mMessage, which is only set in onViewCreated, so it depends on clicks
                    // arriving after the view is built.
                    ExternalLinkHandler.openExternalLink(getContext(), getSpiceHelper(), mMessage.getRedirectLink());
                    break;
            }
        }
    };

    private MarketingNotificationMessage mMessage;

    public static BaseContestDetailsFragment newInstance(MarketingNotificationMessage message) {
        Bundle args = new Bundle();
        // The message travels as a Serializable argument so that it survives fragment recreation.
        args.putSerializable(EXTRA_KEY_MESSAGE, message);
        BaseContestDetailsFragment fragment = new BaseContestDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sent each time the view is created, including after recreation.
        GoogleAnalyticsEventSender.getInstance().sendScreenView("Contest promo Screen");
        return inflater.inflate(R.layout.fragment_contest_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read from the arguments on every view creation; a null message closes the fragment
        // before any view is touched.
        mMessage = (MarketingNotificationMessage) getArguments().getSerializable(EXTRA_KEY_MESSAGE);
        if (mMessage == null) {
            close();
            return;
        }

        // Set image
        final ImageView contestImage = view.findViewById(R.id.contest_image);

        int screenWidth = UIUtils.getScreenSize(getContext()).x;
        String photoLink = mMessage.getPhotoLink();
        // The size is chosen from the screen width and its id is appended as a path segment, so an
        // id of 3 gives photoLink + "/3".
        PhotoSize photoSize = PhotoSize.getPhotoSize(screenWidth);
        String link = String.format("%s/%d", photoLink, photoSize.getId());

        Glide.with(this)
                .load(link)
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A promo without its image is not shown, so the fragment closes.
                        // Returning false leaves Glide to handle the failure on the target as
                        // usual.
                        close();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the drawable on the image view with the
                        // cross-fade.
                        return false;
                    }
                })
                .into(contestImage);

        // Set title
        TextView title = view.findViewById(R.id.contest_title);
        title.setText(mMessage.getSubject());

        // Set text
        TextView message = view.findViewById(R.id.contest_message);
        message.setText(mMessage.getText());

        // Hide more button
        View moreButton = view.findViewById(R.id.button_more);
        // INVISIBLE keeps its layout space; no click listener is attached to it here, only to the
        // close button.
        moreButton.setVisibility(View.INVISIBLE);

        // Set close button
        View closeButton = view.findViewById(R.id.button_close);
        closeButton.setOnClickListener(mProtectedClickListener);
    }

    /**
     * Shared by the missing-message and failed-image cases, so both leave the screen the same way.
     */
    private void close() {
        getNavigationManager().popBackStack();
        onBackPressed();
    }
}
