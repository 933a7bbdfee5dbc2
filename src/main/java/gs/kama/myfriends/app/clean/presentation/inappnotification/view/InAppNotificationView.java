/*
 * Renders one incoming chat message as a banner with the sender's avatar, name, time and a
 * type-specific text, and lets the user tap it or swipe it away sideways. Callers pass the profile
 * id and message to init before attaching; onAttachedToWindow then injects, binds and starts a
 * presenter, which calls update once the profile loads. Touch handling keeps one gesture in the
 * fields set on ACTION_DOWN, drags and fades the view, and on release either animates it back or
 * slides it off and removes it, and that detach releases the presenter.
 */
package gs.kama.myfriends.app.clean.presentation.inappnotification.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.GiftChatMessage;
import gs.kama.myfriends.app.api.model.chats.GiphyChatMessage;
import gs.kama.myfriends.app.api.model.chats.PhotoChatMessage;
import gs.kama.myfriends.app.api.model.chats.WishChatMessage;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.calls.SystemMessageType;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.inappnotification.presenter.IInAppNotificationPresenter;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;

public class InAppNotificationView extends RelativeLayout implements IInAppNotificationView {

  /**
   * Compared against dp in the ACTION_UP click test but against raw pixels in ACTION_MOVE.
   */
  private static final int MAX_CLICK_DISTANCE = 15;
  private static final long ANIMATE_DURATION = 200;
  private static final String TIME_FORMAT = "HH:mm";
  /**
   * Milliseconds, measured with SystemClock.elapsedRealtime from ACTION_DOWN.
   */
  private static final int MAX_CLICK_DURATION = 500;
  private static final int FULL_OPAQUE = 1;
  private static final int FULL_TRANSPARENT = 0;
  private static final int TRANSLATION_TO_ZERO = 0;

  private long mStartClickTime;
  private float mDownX;
  private float mDownY;
  private ScrollDirection mScrollDirection;
  /**
   * The view's X when the gesture began; the swipe offset, the fade and the return animation are
   * all measured from it.
   */
  private float mStartX;

  /**
   * Held from init until attach, because the presenter only exists while the view is attached.
   */
  private String mProfileId;
  private ChatMessage mChatMessage;

  @Inject
  IInAppNotificationPresenter mPresenter;

  public InAppNotificationView(Context context) {
    this(context, null);
  }

  public InAppNotificationView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InAppNotificationView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public InAppNotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // getAction is not masked, so pointer-down and pointer-up actions of a second finger match no
    // case and are simply consumed.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        mScrollDirection = ScrollDirection.UNKNOWN;
        mStartClickTime = SystemClock.elapsedRealtime();
        mDownX = event.getX();
        mDownY = event.getY();
        mStartX = getX();
        // Returning true claims the gesture, so the following MOVE, UP and CANCEL events come to
        // this view.
        return true;
      }
      case MotionEvent.ACTION_UP: {
        long clickDuration = SystemClock.elapsedRealtime() - mStartClickTime;
        float moveDistance = distance(mDownX, mDownY, event.getX(), event.getY());
        // Counts as a tap only if released within 500 ms, after moving at most 15 dp, with no
        // horizontal drag recognised; 300 ms and 10 dp clicks, while 600 ms does not.
        if (clickDuration < MAX_CLICK_DURATION && moveDistance <= MAX_CLICK_DISTANCE && mScrollDirection == ScrollDirection.UNKNOWN) {
          performClick();
        }
      }
      // fall through: a released or cancelled gesture either closes or restores the view
      case MotionEvent.ACTION_CANCEL: {
        // Dismisses once the view has moved more than a quarter of its width, using integer
        // division: at width 400 an offset of 120 slides it off and 90 springs it back. A tap also
        // lands here with offset 0 and returns.
        if (Math.abs(mStartX - getX()) > getWidth() / 4) {
          closeWithAnimation();
        } else {
          returnToInitialState();
        }

        return true;
      }

      case MotionEvent.ACTION_MOVE: {
        // Positive when the finger has moved left of where it went down.
        float nowDownX = mDownX - event.getX();

        if (Math.abs(nowDownX) > MAX_CLICK_DISTANCE) {
          // Once set, the direction never goes back to UNKNOWN within the gesture, though it flips
          // if the finger passes the threshold on the other side.
          mScrollDirection = nowDownX < 0 ? ScrollDirection.RIGHT : ScrollDirection.LEFT;
        }

        if (mScrollDirection == ScrollDirection.UNKNOWN) {
          // Until a drag is recognised, the event is left unconsumed and the view stays put.
          return false;
        }

        // event.getX is relative to the view, which moves with the finger, so the delta is the
        // finger's offset from its down point on the view: at X 0 with downX 50, a finger at 80
        // moves the view to 30, and the next event at the same screen point reads 50 again, so
        // nothing more changes.
        int newX = (int)
                (getX() + (event.getX() - mDownX));
        setX(newX);
        updateBackground();
        return true;
      }
    }
    return true;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Injects from a fresh component on each attach, since detach releases the component and nulls
    // mPresenter.
    DiManager.getInAppNotificationComponent().inject(this);
    mPresenter.bindView(this);
    // Loading starts only if init ran before attach; calling init later does not trigger the
    // presenter.
    if (mPresenter != null && mProfileId != null && mChatMessage != null) {
      mPresenter.init(mProfileId, mChatMessage);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Releasing clears the presenter's view, so a profile that arrives after detach is not
    // rendered.
    if (mPresenter != null) {
      mPresenter.release();
    }
    mPresenter = null;
    DiManager.releaseInAppNotificationComponent();
  }

  public void init(@NonNull String profileId, @NonNull ChatMessage chatMessage) {
    mProfileId = profileId;
    mChatMessage = chatMessage;
  }

  @Override
  public void update(@NonNull Profile profile, @NonNull ChatMessage chatMessage) {
    if (profile == null || chatMessage == null) {
      L.e("can't update inAppNotification");
    }
    GlideUtils.updateProfileAvatar((ImageView) findViewById(R.id.author_avatar),
            getResources().getDimensionPixelSize(R.dimen.notification_avatar),
            profile);
    String fullName = FormatterUtils.getFormattedName(profile.getName(), profile.getSurName());
    Gender gender = profile.getGender();
    // Photo, GIF and plain messages keep the generic message icon; only wishes and gifts get their
    // own.
    int iconType = R.drawable.ic_notification_message;
    String notificationMessage;
    if (chatMessage instanceof WishChatMessage) {
      iconType = R.drawable.ic_notification_wish;
      // Any gender other than MALE, including null, gets the female wording.
      if (gender == Gender.MALE) {
        notificationMessage = Localization.getString("$push.in.app.wishes.male");
      } else {
        notificationMessage = Localization.getString("$push.in.app.wishes.female");
      }
    } else if (chatMessage instanceof GiftChatMessage) {
      iconType = R.drawable.ic_notification_gift;
      if (gender == Gender.MALE) {
        notificationMessage = Localization.getString("$push.in.app.gifts.male");
      } else {
        notificationMessage = Localization.getString("$push.in.app.gifts.female");
      }
    } else if (chatMessage instanceof PhotoChatMessage) {
      if (gender == Gender.MALE) {
        notificationMessage = Localization.getString("$push.in.app.photos.male");
      } else {
        notificationMessage = Localization.getString("$push.in.app.photos.female");
      }
    } else if (chatMessage instanceof GiphyChatMessage) {
      if (gender == Gender.MALE) {
        notificationMessage = Localization.getString("$push.in.app.gifs.male");
      } else {
        notificationMessage = Localization.getString("$push.in.app.gifs.female");
      }
    } else {
      // Plain messages show their own text unless the current user's properties turn off message
      // text in pushes; when the current profile or its properties are missing, the text is shown.
      boolean nonShowChat = false;
      ProfileWrapper profileWrapper = ProfileWrapper.current();
      if (profileWrapper != null && profileWrapper.getProfile() != null && profileWrapper.getProfile().getProperties() != null) {
        nonShowChat = !profileWrapper.getProfile().getProperties().isPushDeviceChatMessageText();
      }
      if (nonShowChat) {
        if (profile.getGender() == Gender.MALE) {
          notificationMessage = Localization.getString("$push.in.app.chats.male");
        } else {
          notificationMessage = Localization.getString("$push.in.app.chats.female");
        }
      } else {
        notificationMessage = chatMessage.getMessage();
      }
    }

    ((ImageView) findViewById(R.id.type)).setImageResource(iconType);
    ((TextView) findViewById(R.id.title)).setText(fullName);
    ((TextView) findViewById(R.id.time)).setText(chatMessage.getCreationDate().withZone(DateTimeZone.getDefault()).toString(TIME_FORMAT));
    ((TextView) findViewById(R.id.message)).setText(getHandledBySystemMessageText(notificationMessage, false));
  }

  /**
   * Text recognised as a system message is replaced by its formatted form; this class always asks
   * for the non-preview form.
   */
  private String getHandledBySystemMessageText(@NonNull String message, boolean isPreview) {
    SystemMessageType systemMessageType = SystemMessageType.getSystemMessageType(message);
    return systemMessageType != SystemMessageType.UNKNOWN ? SystemMessageType.getFormattedMessage(message, isPreview) : message;
  }

  private void updateBackground() {
    // Fades linearly with the offset: at width 400 a 100 px drag gives alpha 0.75.
    float opacity = FULL_OPAQUE - Math.abs(mStartX - getX()) / getWidth();
    setAlpha(opacity);
  }

  private void returnToInitialState() {
    // X equals left plus translationX, so this translation puts the view back at mStartX.
    animateClose(mStartX - getLeft(), false);
  }

  private void closeWithAnimation() {
    // Slides the view a full width off-screen, on the side of the last recognised drag direction.
    float translation = (mScrollDirection == ScrollDirection.LEFT)
            ? -getWidth()
            : getWidth();
    animateClose(translation, true);
  }

  private void animateClose(float translationX, boolean needRemove) {
    animate()
            .translationX(translationX)
            .alpha(needRemove ? FULL_TRANSPARENT : FULL_OPAQUE)
            .setDuration(ANIMATE_DURATION)
            .withEndAction(new Runnable() {
              @Override
              public void run() {
                // Resets alpha and translation after the animation so the view starts again from
                // its layout position; removing it from the parent then detaches it.
                setAlpha(FULL_OPAQUE);
                setTranslationX(TRANSLATION_TO_ZERO);
                if (needRemove) {
                  ViewParent parent = getParent();
                  if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(InAppNotificationView.this);
                  }
                }
              }
            })
            .start();
  }

  private float distance(float x1, float y1, float x2, float y2) {
    float dx = x1 - x2;
    float dy = y1 - y2;
    // The pixel distance is truncated to a whole number before the dp conversion.
    int distInPx = (int) Math.sqrt(dx * dx + dy * dy);
    return UIUtils.convertPixelsToDp(getContext(), distInPx);
  }

  private enum ScrollDirection {
    UNKNOWN,
    LEFT,
    RIGHT
  }
}
