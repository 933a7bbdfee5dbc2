/*
 * Base of the push handlers: parse reads the common payload fields, lets subclasses read theirs
 * through parsePushDetails, then either drops the push while the app is in the foreground or
 * builds and posts a notification. With an image URL the large icon is loaded by Glide on the main
 * thread and posting waits for it; otherwise the bundled icon is used at once. Subclasses supply
 * the type and may add tap-intent extras, actions or a different id. Optional fields set by an
 * earlier parse survive a later one when their keys are absent, so each push should get a fresh
 * handler.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.blandware.android.atleap.AppContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.calls.SystemMessageType;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.util.NotificationManagerWrapper;

/**
 * Parses one push payload and posts a system notification whose id and tap request code come from
 * getNotificationId.
 */
public abstract class NotificationHandler {

    /**
     * Used for resources, the Glide request, the tap intent and its pending intent.
     */
    private final Context mContext;
    private String mTitle;
    private String mMessage;
    private String mSound;
    /**
     * Null unless the payload has imageUrl; chooses between the Glide path and the bundled icon.
     */
    private String mImageURL;
    /**
     * Set as the tap intent's data URI when non-empty.
     */
    private String mDeepLink;

    /**
     * True only for a vibrate string equal to true in any letter case.
     */
    private boolean mVibrate;
    /**
     * When true, parse posts the notification even while the app is in the foreground.
     */
    private boolean mForce;

    /**
     * Base of type-derived ids: a type with ordinal 3 gets 10003.
     */
    private static final int NOTIFICATION_ID_PREFIX = 10_000;
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    private static final boolean IS_CURRENT_USER = true;

    public static final String REPLY_KEY = "replyKey";

    public abstract MessageType getType();

    /**
     * Subclasses may override this to split one type over several slots; the same value serves as
     * notify id and pending intent request code, so both change together.
     */
    public int getNotificationId() {
        return getNotificationIdByType(getType());
    }

    /**
     * Static so the id of a type can be computed without a handler.
     */
    public static int getNotificationIdByType(MessageType type) {
        return NOTIFICATION_ID_PREFIX + type.ordinal();
    }

    public NotificationHandler(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Null extras skip all field reading, so the title falls back to the app name and the message
     * stays null.
     */
    public void parse(Bundle extras) {
        if (extras != null) {
            mTitle = extras.getString("title");
            mMessage = SystemMessageType.getFormattedMessage(extras.getString("message"), false);
            mSound = extras.getString("sound");
            // A missing key or null value yields the default, so values like yes or 1 do not
            // enable vibration.
            mVibrate = extras.getString("vibrate", FALSE).equalsIgnoreCase(TRUE);
            // Read as a boolean extra; a string stored under this key yields false, since Bundle
            // returns the default on a type mismatch.
            mForce = extras.getBoolean("force", false);
            // containsKey keeps any earlier value when the key is absent.
            if (extras.containsKey("imageUrl")) {
                mImageURL = extras.getString("imageUrl");
            }
            if (extras.containsKey("deepLink")) {
                mDeepLink = extras.getString("deepLink");
            }
            // Runs after the common fields are set, so subclasses can read them.
            parsePushDetails(extras);
        }
        Log.i("FCM", "Push event: [" + getType() + "] with message: " + getMessage());
        // Assumes the application object is App; the cast fails otherwise.
        App application = (App) AppContext.getApplication();

        // Skips only when not forced, the app is in the foreground and the casino part is not; a
        // forced push, a background app or a foreground casino all get a notification.
        if (!mForce && application.isApplicationForeground() && !application.isCasinoForeground()) {
            Log.v("FCM", "Notification skipped, application is foreground and casino is in background...");
            return;
        }
        if (mImageURL != null) {
            // Glide's into must run on the main thread, so the load is posted there from whatever
            // thread parse runs on.
            new Handler(Looper.getMainLooper()).post(() ->
                                                             Glide.with(getContext())
                                                                  .as(BitmapDrawable.class)
                                                                  .load(mImageURL)
                                                                  .apply(new RequestOptions()
                                                                                 .transforms(new CenterCrop(),
                                                                                             new RoundedCorners(getContext().getResources()
                                                                                                                            .getDimensionPixelSize(R.dimen.notification_system_icon_large))))
                                                                  .into(new BaseTarget<BitmapDrawable>() {

                                                                      // Posting happens only here, so the notification
                                                                      // appears only after the image loads, and a null
                                                                      // resource posts nothing.
                                                                      @Override
                                                                      public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                                                                          if (resource != null) {
                                                                              showNotification(resource.getBitmap());
                                                                          }
                                                                      }

                                                                      // Reporting the size at once leaves no pending
                                                                      // callback for removeCallback to drop.
                                                                      @Override
                                                                      public void getSize(SizeReadyCallback callback) {
                                                                          // load the image in its original size
                                                                          callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                                                      }

                                                                      @Override
                                                                      public void removeCallback(SizeReadyCallback callback) {
                                                                      }
                                                                  }));
        } else {
            // Without an image URL the bundled icon is decoded and the notification posted
            // synchronously.
            showNotification(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.push_icon_mf));
        }
    }

    protected String getTitle() {
        return mTitle;
    }

    protected String getMessage() {
        return mMessage;
    }

    /**
     * Package-private and final, so every post uses getNotificationId and the notify id matches
     * the pending intent's request code.
     */
    final void showNotification(Bitmap largeIcon) {
        NotificationManagerWrapper.notify(getNotificationId(), getNotification(largeIcon));
    }

    protected Notification getNotification(Bitmap largeIcon) {
        // Uses the channel id default; on Android 8 and later a channel with that id must exist
        // for the notification to show.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "default");
        // A null or empty title falls back to the app name; the message is used as is, even when
        // null.
        CharSequence title = !TextUtils.isEmpty(getTitle()) ? getTitle() : getContext().getString(R.string.app_name);
        CharSequence message = getMessage();

        builder.setSmallIcon(R.drawable.push_small_icon)
               .setColor(getContext().getResources().getColor(R.color.activity_main_primary))
               .setLargeIcon(largeIcon)
               .setContentTitle(title)
               .setContentText(message)
               .setContentIntent(getPendingIntent())
               .setDefaults(getDefaults())
               .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
               .setAutoCancel(true);

        // Hook for subclasses to add actions; the base returns the builder unchanged.
        builder = addActionIfNeeded(builder);

        Notification notification = builder.build();

        // hide the system right icon in the notification layouts
        int resId = getContext().getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        // getIdentifier returns 0 when the platform has no right_icon id, and then the layouts are
        // left as built.
        if (resId != 0) {
            // The collapsed view is changed only when a content intent is set, which comes from
            // getPendingIntent above.
            if (notification.contentIntent != null && notification.contentView != null) {
                notification.contentView.setViewVisibility(resId, View.INVISIBLE);
            }
            // headsUpContentView exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(resId, View.INVISIBLE);
                }
            }
            if (notification.bigContentView != null) {
                notification.bigContentView.setViewVisibility(resId, View.INVISIBLE);
            }
        }
        return notification;
    }

    protected PendingIntent getPendingIntent() {
        // The intent targets the main activity and carries the type ordinal under messageType,
        // then the subclass extras, then the deep link.
        final Intent intent = new Intent(mContext, MFMainActivity.class);
        final int messageType = getType().ordinal();
        intent.putExtra("messageType", messageType);
        Bundle extras = getPendingIntentExtras();
        // Null extras are skipped, so handlers without extras add nothing.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Intent data takes part in PendingIntent matching, so two pushes with the same id but
        // different deep links get separate pending intents, while differing extras alone do not.
        if (!TextUtils.isEmpty(mDeepLink)) {
            intent.setData(Uri.parse(mDeepLink));
        }
        // The request code is the notification id with FLAG_UPDATE_CURRENT. A later push with the
        // same notification id replaces the extras of the earlier pending intent.
        return PendingIntent.getActivity(mContext, getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The base adds no extra values; subclasses return a bundle or null.
     */
    protected Bundle getPendingIntentExtras() {
        return null;
    }

    private boolean isSoundEnabled() {
        // Any non-empty sound value turns on the default sound; the value itself is never played.
        return !TextUtils.isEmpty(mSound);
    }

    private boolean isVibrateEnabled() {
        return mVibrate;
    }

    /**
     * Sound set and vibrate true give DEFAULT_SOUND | DEFAULT_VIBRATE, that is 1 | 2 = 3; neither
     * gives 0, leaving the notification silent and without vibration.
     */
    private int getDefaults() {
        int result = 0;
        if (isSoundEnabled()) {
            result = result | Notification.DEFAULT_SOUND;
        }
        if (isVibrateEnabled()) {
            result = result | Notification.DEFAULT_VIBRATE;
        }

        return result;
    }

    protected NotificationCompat.Builder addActionIfNeeded(NotificationCompat.Builder builder) {
        return builder;
    }

    /**
     * Called from parse after the common fields are read, and only when extras is non-null.
     */
    protected void parsePushDetails(Bundle extras) {
        // for sub-classes
    }
}
