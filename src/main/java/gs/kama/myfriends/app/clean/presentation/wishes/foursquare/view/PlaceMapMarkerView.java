/*
 * Map marker overlay with two states. Collapsed shows only the wish-type icon. Expanded scales out
 * a bubble background, slides the icon left and fades in a tappable venue card. A presenter
 * created in init drives the view through the IPlaceMapMarkerView calls, and map camera and scroll
 * events are forwarded to it. Wish apply and redo events from the event bus reach both the
 * external marker listener and the presenter. Bus registration lasts from window attach to detach.
 * Detaching also releases and drops the presenter, and guarded calls are ignored after that.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mapbox.mapboxsdk.geometry.LatLng;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishTypeResourceData;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter.PlaceMapMarkerPresenter;
import gs.kama.myfriends.app.event.wish.WishEvent;
import gs.kama.myfriends.app.event.wish.WishEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

public class PlaceMapMarkerView extends RelativeLayout implements IPlaceMapMarkerView,
        WishEventListener.WishChangeRedo,
        WishEventListener.WishChangeApply {

    /**
     * Zero duration, used to set the initial collapsed look with no visible motion.
     */
    private static final long TIME_IMMEDIATELY = 0;
    /**
     * Duration in milliseconds of the expand and collapse transitions.
     */
    private static final long TIME_ANIMATION = 300L;

    private static final float ALPHA_MINIMUM = 0.F;
    private static final float ALPHA_MAXIMUM = 1.F;

    private static final float TRANSLATION_X_MINIMUM = 0.F;
    private static final float SCALE_MINIMUM = 0.f;
    private static final float SCALE_MAXIMUM = 1.f;

    /**
     * Icon shift in pixels for the expanded state, derived from 98 through
     * AndroidUtils.convertDpToPixel and computed once when the class loads.
     */
    private static final int ICON_X_TRANSLATION = AndroidUtils.convertDpToPixel(98);

    private View mBubbleBgView;
    private ImageView mBubbleIconImage;
    private View mVenueContainerView;

    private TextView mVenueNameText;
    private TextView mVenueDescriptionText;

    /**
     * IN_PROGRESS while a bubble animation runs; a fade requested during that time is dropped, not
     * queued.
     */
    private AnimState mAnimState;
    /**
     * Last state passed to doMarkerAnimation, recorded even when no fade ran.
     */
    private MarkerState mMarkerState;
    private RequestOptions mWishIconGlideOptions = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    /**
     * Null after detach, which turns the null-checked forwarding calls into no-ops.
     */
    private PlaceMapMarkerPresenter mPresenter;
    /**
     * Optional; each use is null-checked.
     */
    private IMapMarkerListener mMarkerListener;

    public PlaceMapMarkerView(Context context) {
        this(context, null);
    }

    public PlaceMapMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceMapMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The presenter is bound before the layout is inflated, so its bindView must not call back
     * into view methods, because the child views are still null at that point.
     */
    private void init(Context context) {
        mPresenter = new PlaceMapMarkerPresenter();
        if (mPresenter != null) {
            mPresenter.bindView(this);
        }
        // Must be READY_TO_START before the initial fade-out below, or that fade would be dropped.
        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
        View view = inflate(context, R.layout.layout_place_map_marker, this);
        mBubbleBgView = view.findViewById(R.id.place_bubble_bg);
        mBubbleIconImage = view.findViewById(R.id.place_map_icon);

        mVenueContainerView = view.findViewById(R.id.place_map_edit_container);
        mVenueContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is notified first, then the listener.
                mPresenter.onEditPlaceMapMarker();
                if (mMarkerListener != null) {
                    mMarkerListener.onEditMarker();
                }
            }
        });
        // Hidden until expanded.
        mVenueContainerView.setVisibility(GONE);

        mVenueNameText = view.findViewById(R.id.place_map_edit_name_txt);
        mVenueDescriptionText = view.findViewById(R.id.place_map_edit_address_txt);

        // Start in the collapsed state without animating
        mMarkerState = MarkerState.STATE_SIMPLE;
        // With zero duration, the bubble's scaleX and the card go to their collapsed values, and
        // their end listeners set both to GONE.
        doPlaceEditFadeOutAnimation(TIME_IMMEDIATELY);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the onEventMainThread handlers; the unregister in onDetachedFromWindow
        // balances it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // The presenter is not recreated on a later attach, so forwarded map calls and bus events
        // skip it after this.
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
    }

    /**
     * Forwards the map camera target to the presenter; ignored after detach.
     */
    public void onCameraChangePosition(LatLng position) {
        if (mPresenter != null) {
            mPresenter.onCameraChangePosition(position);
        }
    }

    public void onMapScroll() {
        if (mPresenter != null) {
            mPresenter.onMapScroll();
        }
    }

    public void setMapMarkerListener(IMapMarkerListener listener) {
        mMarkerListener = listener;
    }

    @Override
    public void showEditState() {
        doMarkerAnimation(MarkerState.STATE_INFO);
    }

    @Override
    public void showSimpleState() {
        doMarkerAnimation(MarkerState.STATE_SIMPLE);
    }

    @Override
    public void showVenue(String name, String description) {
        if (name != null) {
            mVenueNameText.setText(name);
        }
        if (description != null) {
            mVenueDescriptionText.setText(description);
        }
    }

    @Override
    public void showEditDialog() {
        // Builds a new bottom sheet on every call. Each action notifies the presenter and then
        // cancels the dialog.
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        final View view = inflate(getContext(), R.layout.bottomsheet_place_dialog_layer, null);

        view.findViewById(R.id.place_map_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onChooseAnotherVenue();
                dialog.cancel();
            }
        });
        view.findViewById(R.id.place_map_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onDeleteVenue();
                dialog.cancel();
            }
        });
        ((android.widget.TextView) view.findViewById(R.id.place_map_edit_text)).setText(Localization.getString("$action.wish.edit"));
        ((android.widget.TextView) view.findViewById(R.id.place_map_remove_text)).setText(Localization.getString("$action.wish.delete"));

        colorizeIcon(view, R.id.place_map_edit_icon);
        colorizeIcon(view, R.id.place_map_remove_icon);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The id must refer to an AppCompatImageView. SRC_ATOP paints the filter color over the icon's
     * opaque pixels and keeps transparent pixels clear.
     */
    private final void colorizeIcon(View parentView, int iconId) {
        AppCompatImageView placeMapIcon = parentView.findViewById(iconId);
        placeMapIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.fragment_search_places_icon_color_filter),
                PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onEventMainThread(WishEvent.WishChangeRedoEvent message) {
        if (mMarkerListener != null) {
            mMarkerListener.onDenyMarkerPlace();
        }
        if (mPresenter != null) {
            mPresenter.onDenyMarkerPlace();
        }
    }

    @Override
    public void onEventMainThread(WishEvent.WishChangeApplyEvent message) {
        if (mMarkerListener != null) {
            mMarkerListener.onApplyMarkerPlace();
        }
        if (mPresenter != null) {
            mPresenter.onApplyMarkerPlace();
        }
    }

    public void showWishType(int wishType) {
        updateWishIcon(wishType);
    }

    /**
     * The resource lookup must return data for this id, because its icon URI is read without a
     * check. The icon loads through Glide with the same original-size and disk-cache options as
     * the list rows.
     */
    private void updateWishIcon(int wishTypeId) {
        WishTypeResourceData wishTypeResourceData = WishType.getResourceWishType(wishTypeId);
        Glide.with(mBubbleIconImage.getContext())
                .load(wishTypeResourceData.getIconUri())
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(mWishIconGlideOptions)
                .into(mBubbleIconImage);
    }

    /**
     * Guards bubble animations: only READY_TO_START lets a new fade begin.
     */
    private enum AnimState {
        ANIM_STATE_IN_PROGRESS,
        ANIM_STATE_READY_TO_START,
    }

    /**
     * doMarkerAnimation handles STATE_UNSET the same way as STATE_SIMPLE.
     */
    private enum MarkerState {
        STATE_UNSET,
        STATE_SIMPLE,
        STATE_INFO
    }
    /**
     * Animates only on a change between SIMPLE and INFO. SIMPLE to INFO fades in, INFO to SIMPLE
     * fades out, and SIMPLE to SIMPLE does nothing. The new state is stored even when the guarded
     * fade returned early, so the next request compares against the requested state, not the one
     * drawn.
     */
    private void doMarkerAnimation(MarkerState state) {
        switch (state) {
            case STATE_INFO:
                if(mMarkerState == MarkerState.STATE_SIMPLE) {
                    doPlaceEditFadeInAnimation(TIME_ANIMATION);
                }
                break;

            case STATE_UNSET:
            case STATE_SIMPLE:
            default:
                if(mMarkerState == MarkerState.STATE_INFO) {
                    doPlaceEditFadeOutAnimation(TIME_ANIMATION);
                }
                break;
        }
        mMarkerState = state;
    }

    private void doBubbleFadeIn(long time) {
        // setListener replaces the listener left from the previous fade, because a view's property
        // animator keeps its listener between runs. The bubble becomes visible as the animation
        // starts.
        mBubbleBgView.animate().setDuration(time).scaleX(SCALE_MAXIMUM)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mAnimState = AnimState.ANIM_STATE_IN_PROGRESS;
                        mBubbleBgView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
                    }
                });
        // The icon animation has no listener; only the bubble animation sets mAnimState.
        mBubbleIconImage.animate().setDuration(time).translationX(-ICON_X_TRANSLATION);
    }

    private void doBubbleFadeOut(long time) {
        // Shrinks the bubble horizontally to zero and hides it once the animation ends.
        mBubbleBgView.animate().setDuration(time).scaleX(SCALE_MINIMUM)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mAnimState = AnimState.ANIM_STATE_IN_PROGRESS;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mBubbleBgView.setVisibility(GONE);
                        mAnimState = AnimState.ANIM_STATE_READY_TO_START;
                    }
                });
        // Slides the icon back to its resting X position.
        mBubbleIconImage.animate().setDuration(time).translationX(TRANSLATION_X_MINIMUM);
    }

    private void doPlaceEditFadeInAnimation(long time) {
        // Dropped, not queued, while a bubble animation is in progress.
        if (mAnimState != AnimState.ANIM_STATE_READY_TO_START)
            return;
        doBubbleFadeIn(time);
        mVenueContainerView.animate().setDuration(time).alpha(ALPHA_MAXIMUM).scaleX(SCALE_MAXIMUM)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mVenueContainerView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visible is set again at the end, so the card stays shown however the
                        // animation finishes.
                        mVenueContainerView.setVisibility(VISIBLE);
                    }
                });
    }

    private void doPlaceEditFadeOutAnimation(long time) {
        if (mAnimState != AnimState.ANIM_STATE_READY_TO_START)
            return;
        doBubbleFadeOut(time);
        // Fades the card out and shrinks it horizontally, then sets it GONE so it takes no space
        // and receives no taps.
        mVenueContainerView.animate().setDuration(time).alpha(ALPHA_MINIMUM).scaleX(SCALE_MINIMUM)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Kept visible while it fades out.
                        mVenueContainerView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mVenueContainerView.setVisibility(GONE);
                    }
                });
    }
}
