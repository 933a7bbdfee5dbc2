/*
 * Rotates the images of gifts a user has received through an image switcher, on a timer. A
 * subclass passes the switcher to runGiftSwitcher. On the first call it requests the gift list; on
 * later calls it resumes from the cached list of storage ids. A successful request fills that list
 * and starts the rotation. A runnable on mHandler then reposts itself to show the next id every
 * period. A gift-presented event on the bus clears the timer and reloads the list, and destroying
 * the view stops the timer.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.gift.GiftUser;
import gs.kama.myfriends.app.api.network.request.gift.GiftUserRequest;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.event.gifts.GiftEventListener;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.view.picasso.GlideImageSwitcher;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGiftSwitcherFragment extends BaseFragment implements GiftEventListener.GiftPresented {

    private GlideImageSwitcher mImageSwitcher;
    /**
     * Storage ids of the gifts to show, in response order. Null means nothing is loaded yet or the
     * last request failed, so the next runGiftSwitcher call requests again.
     */
    private List<Long> mImageIds;
    /**
     * Index of the next id to show. updateGiftIcon post-increments it, so after each show it
     * points one past the id on screen.
     */
    private int mCurrentGiftImage = 0;
    private int mGiftImageSize;
    protected String mUserId;
    protected final Handler mHandler = new Handler();

    /**
     * Seconds between images, taken from app metadata and multiplied by 1000 where the runnable is
     * posted.
     */
    private int mGiftRotationPeriod;
    private int mGiftRotationCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so gift-presented events reach this
        // fragment for its whole life, not only while its view exists.
        getEventBus().register(this);
    }

    protected boolean isGiftAvailable() {
        return mImageIds != null && !mImageIds.isEmpty();
    }

    protected void runGiftSwitcher(GlideImageSwitcher imageSwitcher) {
        mImageSwitcher = imageSwitcher;

        // Both a switcher and a user id are required; without them nothing is set up and no
        // request is made.
        if (mImageSwitcher == null)
            return;

        if(TextUtils.isEmpty(mUserId))
            return;

        mGiftImageSize = getResources().getDimensionPixelSize(R.dimen.gift_avatar_preview);

        // The factory builds the image views the switcher swaps between; each one fills the
        // switcher and scales its image to fit.
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getLifecycleActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });

        mGiftRotationPeriod = App.getMetadata().getGiftRotationPeriod();
        mGiftRotationCount = App.getMetadata().getGiftRotationCount();
        // The first call loads from the server. Later calls reuse the cached ids, and stepping the
        // index back re-shows the image last on screen: with index 2 after showing id 1, it
        // becomes 1 and id 1 is shown again. Pending steps are removed first so only one runnable
        // chain runs.
        if (mImageIds == null) {
            reloadGiftRotation();
        } else {
            if (mCurrentGiftImage > 0)
                --mCurrentGiftImage;
            mHandler.removeCallbacks(mNextGiftRunnable);
            startGiftRotation();
        }
    }

    private void reloadGiftRotation() {
        // A fresh list replaces the old one, so ids from an earlier load are not appended to.
        mImageIds = new ArrayList<>();
        mCurrentGiftImage = 0;
        performGiftRequest();
    }

    private void performGiftRequest() {
        GiftUserRequest request = new GiftUserRequest(mUserId);
        request.setLimit(mGiftRotationCount);
        getSpiceHelper().executeRequest(request, new RequestListener<GiftUser.List>() {
            @Override
            public void onRequestSuccess(final GiftUser.List giftUsers) {
                // An empty result leaves the list empty but non-null, so no rotation starts and
                // later runGiftSwitcher calls do not request again.
                if (giftUsers.size() == 0) {
                    return;
                }
                for (int i = 0; i < giftUsers.size(); i++) {
                    mImageIds.add(giftUsers.get(i).getGift().getStorageId());
                }
                startGiftRotation();
            }

            @Override
            public void onRequestFailure(final SpiceException e) {
                // Null makes the next runGiftSwitcher call start a new request.
                mImageIds = null;
            }
        });
    }


    private void startGiftRotation() {
        // Shows the current image at once. The timer is scheduled only for more than one id, so a
        // single gift stays still; with a period of 5 the next step runs after 5000 ms.
        updateGiftIcon();
        if (mImageIds.size() > 1)
            mHandler.postDelayed(mNextGiftRunnable, mGiftRotationPeriod * 1000);
    }

    private final Runnable mNextGiftRunnable = new Runnable() {

        @Override
        public void run() {
            // Reposts itself after each step, so rotation continues until the handler's callbacks
            // are removed.
            updateGiftIcon();
            mHandler.postDelayed(mNextGiftRunnable, mGiftRotationPeriod * 1000);
        }
    };

    private void updateGiftIcon() {
        // Does nothing when no ids are loaded or the activity is already destroyed, so no image is
        // set after that point.
        if (mImageIds.size() == 0
                || getLifecycleActivity() != null && getLifecycleActivity().isDestroyed())
            return;
        // Wraps around: with 3 ids and index 3, the index resets to 0, id 0 is shown, and the
        // index becomes 1.
        if (mCurrentGiftImage > mImageIds.size() - 1) {
            mCurrentGiftImage = 0;
        }
        mImageSwitcher.setImageStorageId(mGiftImageSize, mImageIds.get(mCurrentGiftImage++));
    }

    @Override
    public void onEventMainThread(GiftEvent.GiftPresentedEvent event) {
        // Clears every pending callback on the handler, not only the rotation runnable, then loads
        // the list again from index 0.
        mHandler.removeCallbacksAndMessages(null);
        reloadGiftRotation();
    }

    @Override
    public void onDestroyView() {
        // Stops the rotation before the view goes, so the runnable no longer posts images to the
        // old switcher.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

}
