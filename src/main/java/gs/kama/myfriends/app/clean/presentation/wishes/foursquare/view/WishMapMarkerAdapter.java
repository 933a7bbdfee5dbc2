/*
 * Builds the info window that Mapbox shows for a wish marker: a venue icon loaded with Glide, a
 * bubble background and a clickable container holding the venue name and address. getInfoWindow
 * inflates a fresh layout on each call, stores its child views in fields, resets them with an
 * instant fade-out, then runs an instant in-animation when a name or address is known. The bubble
 * animations share mAnimState, which the two venue animation methods check before starting. A tap
 * on the container posts the venue name and URL on the default EventBus.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishTypeResourceData;
import gs.kama.myfriends.app.event.place.VenueEvent;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

public class WishMapMarkerAdapter implements MapboxMap.InfoWindowAdapter {

    /**
     * Distance in pixels the icon slides left while the bubble is shown; 98 dp is converted once,
     * when the adapter is built.
     */
    private final int ICON_X_TRANSLATION = AndroidUtils.convertDpToPixel(98);
    /**
     * Zero duration, so the reset and the in-animation in getInfoWindow jump straight to their end
     * values.
     */
    private final long ANIMATION_TIME_IMMEDIATELY = 0;
    private final float MINIMUM_SCALE = 0f;
    private final float MAXIMUM_SCALE = 1f;
    private final float MINIMUM_ALPHA = 0f;
    private final float MAXIMUM_ALPHA = 1f;
    private final float MINIMUM_X_TRANSLATION = 0f;

    private enum AnimState {
        ANIM_STATE_IN_PROGRESS, ANIM_STATE_READY_TO_START
    }

    private LayoutInflater mInflater;
    private String mVenueName;
    private String mVenueAddress;
    private String mVenueUrl;
    private int mWishId;

    private View mVenueContainerView;
    /**
     * Set to in-progress when a bubble animation starts and back to ready when it ends; the venue
     * animation methods do nothing unless it is ready.
     */
    private AnimState mAnimState;
    private View mBubbleBgView;
    private ImageView mVenueIcon;
    /**
     * SIZE_ORIGINAL keeps the icon at its source size instead of the ImageView size, and DATA
     * caches only the original downloaded data on disk.
     */
    private RequestOptions mVenueIconGlideOptions = new RequestOptions()
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    /**
     * The venue strings may be null; getInfoWindow then leaves the matching text views as the
     * layout defines them.
     */
    public WishMapMarkerAdapter(LayoutInflater inflater, int wishId, String venueName, String venueAddress, String venueUrl) {
        mInflater = inflater;
        mWishId = wishId;
        mVenueName = venueName;
        mVenueAddress = venueAddress;
        mVenueUrl = venueUrl;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Each call inflates a new view, so the view fields below always point at the most
        // recently returned window.
        View infoWindowView = mInflater.inflate(R.layout.layout_map_marker, null);
        // Reset before the instant fade-out below, so the gate in doVenueFadeOutAnimation lets it
        // run on every fresh window.
        mAnimState = AnimState.ANIM_STATE_READY_TO_START;

        mVenueIcon = infoWindowView.findViewById(R.id.venue_map_icon);
        mBubbleBgView = infoWindowView.findViewById(R.id.venue_map_bg);
        // The icon depends only on the wish id given to the constructor, not on the marker passed
        // in.
        final WishTypeResourceData wishType = WishType.getResourceWishType(mWishId);
        Glide.with(mVenueIcon.getContext())
                .load(wishType.getIconUri())
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(mVenueIconGlideOptions)
                .into(mVenueIcon);
        mVenueContainerView = infoWindowView.findViewById(R.id.venue_map_container);
        // The listener reads the fields when tapped, not at this point.
        mVenueContainerView.setOnClickListener(v -> EventBus.getDefault().post(new VenueEvent.VenueInfoClickEvent(mVenueName, mVenueUrl)));

        //clear state
        doVenueFadeOutAnimation(ANIMATION_TIME_IMMEDIATELY);

        // With neither name nor address the window keeps the collapsed, hidden state left by the
        // fade-out.
        if (mVenueName != null || mVenueAddress != null) {
            doVenueInAnimation(ANIMATION_TIME_IMMEDIATELY);

            final TextView venueNameTxt = infoWindowView.findViewById(R.id.venue_name_txt);
            if (mVenueName != null)
                venueNameTxt.setText(mVenueName);
            final TextView venueAddressTxt = infoWindowView.findViewById(R.id.venue_address_txt);
            if (mVenueAddress != null)
                venueAddressTxt.setText(mVenueAddress);
        }

        return infoWindowView;
    }

    /**
     * Grows the bubble to full width and shifts the icon left by ICON_X_TRANSLATION so it sits
     * beside the bubble; the bubble becomes visible only once its animation starts.
     */
    private void doBubbleFadeIn(long animationTime) {
        mBubbleBgView.animate().setDuration(animationTime)
                .scaleX(MAXIMUM_SCALE)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mAnimState = AnimState.ANIM_STATE_IN_PROGRESS;
                        mBubbleBgView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
                    }
                });
        mVenueIcon.animate().setDuration(animationTime)
                .translationX(-ICON_X_TRANSLATION);
    }

    /**
     * Reverse of doBubbleFadeIn: collapses the bubble to zero width, returns the icon to x offset
     * 0 and hides the bubble with GONE when the animation ends.
     */
    private void doBubbleFadeOut(long animationTime) {
        mBubbleBgView.animate()
                .setDuration(animationTime)
                .scaleX(MINIMUM_SCALE)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mAnimState = AnimState.ANIM_STATE_IN_PROGRESS;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mBubbleBgView.setVisibility(View.GONE);
                        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
                    }
                });
        mVenueIcon.animate().setDuration(animationTime)
                .translationX(MINIMUM_X_TRANSLATION);
    }

    /**
     * Shows the bubble and fades the text container to full opacity and width; skipped while a
     * bubble animation is still running.
     */
    private void doVenueInAnimation(long animationTime) {
        if (mAnimState != AnimState.ANIM_STATE_READY_TO_START)
            return;

        doBubbleFadeIn(animationTime);
        mVenueContainerView.animate().setDuration(animationTime)
                .alpha(MAXIMUM_ALPHA)
                .scaleX(MAXIMUM_SCALE)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mVenueContainerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mVenueContainerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Fades and collapses the container and bubble to zero, then removes the container from layout
     * with GONE; visibility is set to VISIBLE at the start so the fade can be seen.
     */
    private void doVenueFadeOutAnimation(long animationTime) {
        if (mAnimState != AnimState.ANIM_STATE_READY_TO_START)
            return;

        doBubbleFadeOut(animationTime);
        mVenueContainerView.animate().setDuration(animationTime)
                .alpha(MINIMUM_ALPHA)
                .scaleX(MINIMUM_SCALE)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mVenueContainerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mVenueContainerView.setVisibility(View.GONE);
                    }
                });
    }
}
