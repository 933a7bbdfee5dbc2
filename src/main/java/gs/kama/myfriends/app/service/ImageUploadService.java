/*
 * Runs photo uploads as a started service that stays in the foreground while any upload is in
 * flight. Each UPLOAD_ACTION intent stores its extras by file path, raises an active-upload count
 * and hands the work to an MFExecutor task. That task builds a circular thumbnail, shows an
 * indeterminate progress notification whose id is the path's hash, and asks the injected
 * interactor to upload the file. The interactor's observer posts a success or error notification
 * and an EventBus UploadEvent. Each outcome, including early exits, goes through finishUpload,
 * which lowers the count and, at zero, leaves the foreground and stops the service. Error
 * notifications carry cancel and retry buttons that send CANCEL_ACTION or the stored UPLOAD_ACTION
 * extras back to this service.
 */
package gs.kama.myfriends.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.exception.ServiceErrorException;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.image.upload.IImageUploadInteractor;
import gs.kama.myfriends.app.event.upload.UploadEvent;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.NotificationManagerWrapper;

import java.io.File;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class ImageUploadService extends Service {

    /**
     * Progress value for both the indeterminate bar and the cleared bar; with max also 0,
     * setProgress(0, 0, false) removes the bar.
     */
    private static final int NO_PROGRESS = 0;
    private static final String SYMBOL_HASHTAG = "#";
    private static final String REPLACE_PARAM_HASHTAG = "{hashtag}";
    /**
     * Starts one upload; the retry button on an error notification sends this same action with the
     * stored extras.
     */
    public static final String UPLOAD_ACTION = "gs.kama.myfriends.app.service.ImageUploadService.RELOAD_ACTION";
    public static final String CANCEL_ACTION = "gs.kama.myfriends.app.service.ImageUploadService.CANCEL_ACTION";
    /**
     * Notification id used when no path-based id exists: the fallback for CANCEL_ACTION and the id
     * passed to finishUpload on early exits, where no notification is posted.
     */
    private static final int DEFAULT_NOTIFY_ID = 0;
    /**
     * Service error code that marks an insufficient-money failure; also the request code of the
     * no-money PendingIntent.
     */
    private static final int INSUFFICIENT_MONEY_ERROR = 1502;

    /**
     * Set in onCreate through the image-upload DI component; the result of its uploadPost is
     * observed for the outcome.
     */
    @Inject
    IImageUploadInteractor mInteractor;

    private Bundle mUploadData;
    private String mUploadProgressTitle;
    private String mQuestPostWaitingForReview;
    private String mUploadSuccessText;
    private String mUploadSuccessTitle;
    private String mUploadErrorTitle;
    private String mUploadErrorText;
    private String mUploadButtonCancel;
    private String mUploadButtonRepeat;
    /**
     * Extras for each file path, so a failed upload's retry resends that upload's own data even
     * after newer uploads replaced mUploadData; concurrent because onStartCommand writes it while
     * the error path reads it from the upload callbacks.
     */
    private final Map<String, Bundle> mUploadDataByPath = new ConcurrentHashMap<>();
    /**
     * Uploads started and not yet finished, changed only under this object's monitor. Example: two
     * starts give 2; the first finish leaves 1 and the service runs on; the second gives 0 and the
     * service stops.
     */
    private int mActiveUploads;
    /**
     * Id of the newest start request, passed to stopSelf so the system stops the service only if
     * no newer start request has arrived since.
     */
    private int mLastStartId;


    private Context getContext() {
        return App.getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come before any start command, because the upload task calls mInteractor;
        // onCreate always runs first for a new instance.
        DiManager.getImageUploadComponent().inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // Intents with no action or an unknown one do nothing here but still return
        // START_REDELIVER_INTENT.
        if (action != null)
            switch (action) {
                case ImageUploadService.UPLOAD_ACTION: {
                    // Kept per path because the retry action re-sends exactly these extras. Each
                    // new UPLOAD_ACTION overwrites the field and all localized strings below.
                    mUploadData = intent.getExtras();
                    //здесь нужно взять достать все и спрятать
                    final String realPath = mUploadData.getString("real_path");
                    if (realPath != null) mUploadDataByPath.put(realPath, mUploadData);
                    final String userComment = mUploadData.getString("user_comment");
                    final Uri photoUri = mUploadData.getParcelable("photo_uri");
                    final boolean isPersonalPhoto = mUploadData.getBoolean("personal_photo");
                    final Contest questOfThisPost = (Contest) mUploadData.getSerializable("contest_id");
                    final long albumId = mUploadData.getLong("album_id");
                    final boolean isPromotePostToRecommended = mUploadData.getBoolean("promote_post_tp_recommended");
                    mUploadProgressTitle = mUploadData.getString("localization_progress_title");
                    mQuestPostWaitingForReview = mUploadData.getString("localization_quest_review");
                    mUploadSuccessText = mUploadData.getString("localization_success_text");
                    mUploadSuccessTitle = mUploadData.getString("localization_success_title");
                    mUploadErrorTitle = mUploadData.getString("localization_error_title");
                    mUploadErrorText = mUploadData.getString("localization_error_text");
                    mUploadButtonCancel = mUploadData.getString("localization_button_cancel");
                    mUploadButtonRepeat = mUploadData.getString("localization_button_repeat");
                    synchronized (this) {
                        mLastStartId = startId;
                        mActiveUploads++;
                    }
                    // The upload runs on an MFExecutor task so the blocking Glide thumbnail load
                    // and file checks stay off the main thread, where onStartCommand is called.
                    new MFExecutor().submit(() -> {
                            uploadPhoto(realPath,
                                    photoUri,
                                    userComment,
                                    isPersonalPhoto,
                                    questOfThisPost,
                                    albumId,
                                    isPromotePostToRecommended);
                            return null;
                    }, null);
                    break;
                }
                case ImageUploadService.CANCEL_ACTION: {
                    // Removes the notification; it stops the service only when no upload is
                    // running, and never stops an upload.
                    int notifyId = intent.getIntExtra("notify_id", DEFAULT_NOTIFY_ID);
                    NotificationManagerWrapper.cancel(notifyId);
                    synchronized (this) {
                        mLastStartId = startId;
                        if (mActiveUploads == 0) stopSelf(startId);
                    }
                    break;
                }
            }
        // START_REDELIVER_INTENT makes the system restart the service with the last delivered
        // intent if the process is killed before stopSelf.
        return START_REDELIVER_INTENT;
    }

    /**
     * Returns once the upload is requested; the outcome arrives through the observer. Each path it
     * takes ends in finishUpload, either here or from the observer callbacks.
     */
    private void uploadPhoto(String realPath,
                             Uri photoUri,
                             String userComment,
                             boolean isPersonalPhoto,
                             Contest questOfThisPost,
                             long albumId,
                             boolean isPromotePostToRecommended){
        // An empty or null path, like a missing file below, ends the upload at once with no
        // notification, only lowering the active count.
        if (TextUtils.isEmpty(realPath)) {
            finishUpload(DEFAULT_NOTIFY_ID, null);
            return;
        }
        try {
            File photoFile = new File(realPath);

            if (!photoFile.exists()) {
                finishUpload(DEFAULT_NOTIFY_ID, null);
                return;
            }

            ActionBody.Action action = new ActionBody.Action();
            action.setUserComment(userComment);
            action.setPersonalPhoto(isPersonalPhoto);
            action.setPromotePostToRecommended(isPromotePostToRecommended);

            long startTime = System.currentTimeMillis();

            // The path's hash is the notification id, so progress, result and cancel for one file
            // share a notification, and a retry of the same path reuses it.
            final int notifyId = realPath.hashCode();
            // notification channel, only for Android 8 and above
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("default");
                // The channel is created only if absent; the builder below posts to the same
                // "default" id.
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("default",
                            Localization.getString("$notification.channel.default.name"), NotificationManager.IMPORTANCE_DEFAULT);
                    // Register the channel with the system
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(getContext(), "default");
            //create notification icon bitmap
            Bitmap bitmapIcon = decodeFileToBitmap(photoFile, getContext().getResources().getDimensionPixelSize(R.dimen.notification_system_icon_large));
            if (bitmapIcon != null) {
                notifyBuilder.setLargeIcon(bitmapIcon);
            }
            // Called before uploadPost so the service is in the foreground when the network work
            // starts.
            showUploadStartNotify(notifyBuilder, notifyId, realPath);
            mInteractor.uploadPost(photoFile, action).addObserver(new SingleUpdateObserver<ActionWrapper>() {
                @Override
                public void mfUpdate(Observable o, ActionWrapper arg) {
                    // A null result with no error counts as a failure, with a null cause in both
                    // the notification and the event.
                    if (arg != null) {
                        showUploadSuccessNotify(notifyBuilder, notifyId, questOfThisPost);
                        // Measured from before notification setup, so the time includes thumbnail
                        // decoding, not only the network call.
                        long uploadTime = System.currentTimeMillis() - startTime;

                        // A quest id of -1 stands for a post outside any quest.
                        EventBus.getDefault().post(new UploadEvent.PhotoUploadSuccess(arg, questOfThisPost == null ? -1L : questOfThisPost.getId(), albumId, uploadTime));
                        if (photoUri != null) {
                            // The file behind photoUri is removed only after success; failures
                            // leave it in place.
                            FileUtils.removeFileByUri(getContext(), photoUri);
                        }
                    } else {
                        showUploadErrorNotify(notifyBuilder, notifyId, realPath, userComment, isPersonalPhoto, isPromotePostToRecommended, null);
                        EventBus.getDefault().post(new UploadEvent.PhotoUploadError(null));
                    }
                }

                @Override
                public void mfError(Observable o, Throwable e) {
                    showUploadErrorNotify(notifyBuilder, notifyId, realPath, userComment, isPersonalPhoto, isPromotePostToRecommended, e);
                    EventBus.getDefault().post(new UploadEvent.PhotoUploadError(e));
                }
            });
        } catch (Exception e) {
            // Any exception during setup ends the upload with no result notification or
            // UploadEvent; only this log line records it.
            L.e("post error: " + e.getLocalizedMessage());
            finishUpload(DEFAULT_NOTIFY_ID, null);
        }
    }

    private void showUploadStartNotify(NotificationCompat.Builder notifyBuilder, int notifyId, String realPath) {
        if (notifyBuilder == null || realPath == null) {
            return;
        }
        // Indeterminate progress and no auto-cancel, so tapping does not dismiss it while the
        // upload runs.
        notifyBuilder.setColor(getContext().getResources().getColor(R.color.activity_main_primary))
                .setSmallIcon(R.drawable.ic_push_small_anim)
                .setColor(getResources().getColor(R.color.activity_main_primary))
                .setContentTitle(mUploadProgressTitle)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .setAutoCancel(false)
                .setProgress(0, NO_PROGRESS, true);

        // Drops any actions from the builder so the progress notification shows no buttons.
        notifyBuilder.mActions.clear();
        Notification notification = notifyBuilder.build();
        // Each upload calls startForeground with its own id, so the service's foreground
        // notification becomes the newest upload's.
        startForeground(notifyId, notification);
    }

    private void showUploadSuccessNotify(NotificationCompat.Builder notifyBuilder, int notifyId, Contest questOfThisPost) {
        if (notifyBuilder == null) return;
        CharSequence notificationText = mUploadSuccessText;
        // Quest posts with a tag get the review text instead of the plain success text.
        if (questOfThisPost != null && !TextUtils.isEmpty(questOfThisPost.getTag())) {
            String px = mQuestPostWaitingForReview.replace(REPLACE_PARAM_HASHTAG, SYMBOL_HASHTAG + questOfThisPost.getTag());


            SpannableStringBuilder builder = new SpannableStringBuilder(px);
            // The span covers '#' plus the tag: for tag "spring" and template "Post {hashtag} ok",
            // px is "Post #spring ok", '#' sits at 5 and the span runs from 5 to 12. getMainColor
            // must return a string Color.parseColor accepts, or it throws.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(questOfThisPost.getMainColor())), px.indexOf(SYMBOL_HASHTAG), px.indexOf(SYMBOL_HASHTAG) + questOfThisPost.getTag().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), px.indexOf(SYMBOL_HASHTAG), px.indexOf(SYMBOL_HASHTAG) + questOfThisPost.getTag().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            notificationText = builder;

        }
        // Tapping the success notification opens SplashActivity, and auto-cancel then removes it.
        notifyBuilder.setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(mUploadSuccessTitle)
                .setContentText(notificationText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                .setContentIntent(getPendingIntentSuccess())
                .setAutoCancel(true)
                .setProgress(0, NO_PROGRESS, false);
        notifyBuilder.mActions.clear();
        Notification notification = notifyBuilder.build();
        // When the last upload ends, dropping the foreground notification and reposting the same
        // id as a plain one keeps it visible after stopSelf.
        finishUpload(notifyId, notification);
    }

    private PendingIntent getPendingIntentSuccess() {
        Intent intent = new Intent(getContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The ordinal of IMAGE_UPLOADED serves both as the messageType extra and as the request
        // code.
        int type = getType().ordinal();
        intent.putExtra("messageType", type);

        // PendingIntent identity ignores extras, so getPendingIntentNoMoney uses its own request
        // code to keep the two PendingIntents distinct.
        return PendingIntent.getActivity(getContext(), type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private MessageType getType() {
        return MessageType.IMAGE_UPLOADED;
    }

    /**
     * Ends one upload: posts its final notification, and once no upload is left drops the
     * foreground state first and stops the service.
     */
    private synchronized void finishUpload(int notifyId, Notification notification) {
        // A count that would go below zero is reset to zero, so later starts count from a clean
        // value.
        boolean isLastUpload = --mActiveUploads <= 0;
        if (isLastUpload) {
            mActiveUploads = 0;
            stopForeground(true);
        }
        if (notification != null) {
            NotificationManagerWrapper.notify(notifyId, notification);
        }
        if (isLastUpload) {
            stopSelf(mLastStartId);
        }
    }

    private void showUploadErrorNotify(NotificationCompat.Builder notifyBuilder, int notifyId,
                                       String realPath,
                                       String userComment,
                                       boolean isPersonalPhoto,
                                       boolean isPromotePostToRecommended,
                                       Throwable error) {
        if (notifyBuilder == null) {
            return;
        }
        String errorPostContentText = mUploadErrorText;
        boolean isInsufficientMoneyError = false;

        // When a ServiceErrorException is found for the error, the server's localized message
        // replaces the generic text, and any entry with code 1502 flags insufficient money.
        ServiceErrorException serviceErrorException = ExceptionFinder.getException(error, ServiceErrorException.class);
        if (serviceErrorException != null) {
            errorPostContentText = ExceptionFinder.getLocalizedMessage(error);
            for (gs.kama.myfriends.app.api.network.model.Error err : serviceErrorException.getErrorList()) {
                if (err != null && err.getCode() == INSUFFICIENT_MONEY_ERROR) {
                    isInsufficientMoneyError = true;
                }
            }
        }
        notifyBuilder.setSmallIcon(R.drawable.ic_stat_error)
                .setContentTitle(mUploadErrorTitle)
                .setContentText(errorPostContentText)
                .setAutoCancel(false)
                .setProgress(0, NO_PROGRESS, false);

        // Of this intent's extras, the CANCEL_ACTION branch reads only notify_id.
        Intent intentCancelUpload = new Intent(getContext(), ImageUploadService.class);
        intentCancelUpload.setAction(ImageUploadService.CANCEL_ACTION);
        intentCancelUpload.putExtra("type_id", IUpload.TYPE_ERROR_CANCEL);
        intentCancelUpload.putExtra("real_path", realPath);
        intentCancelUpload.putExtra("notify_id", notifyId);
        // A request code taken from the current time keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the buttons of an earlier failure.
        PendingIntent pendingIntentCancelUpload = PendingIntent.getService(this, (int) System.currentTimeMillis(), intentCancelUpload, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentReloadUpload = new Intent(getContext(), ImageUploadService.class);
        intentReloadUpload.setAction(ImageUploadService.UPLOAD_ACTION)
                .putExtras(mUploadDataByPath.get(realPath));
        PendingIntent pendingIntentReloadUpload = PendingIntent.getService(this, (int) System.currentTimeMillis(), intentReloadUpload, PendingIntent.FLAG_UPDATE_CURRENT);

        // Above API 19 the notification shows Cancel and Repeat buttons, and a tap opens the
        // no-money intent only for that error; on API 19 and below there are no buttons, and a tap
        // either opens the no-money intent or retries.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            notifyBuilder.mActions.clear();
            notifyBuilder.addAction(R.drawable.ic_cancel_black_24dp, mUploadButtonCancel, pendingIntentCancelUpload)
                    .addAction(R.drawable.ic_refresh_black_24dp, mUploadButtonRepeat, pendingIntentReloadUpload);
            if (isInsufficientMoneyError) {
                notifyBuilder.setContentIntent(getPendingIntentNoMoney());
            }
        } else {
            notifyBuilder.setContentIntent(isInsufficientMoneyError ? getPendingIntentNoMoney() : pendingIntentReloadUpload);
        }
        Notification notification = notifyBuilder.build();
        finishUpload(notifyId, notification);
    }

    /**
     * The same SplashActivity intent as on success, plus the promote-post price under
     * "goldmarketId" and "noclearnotify" set to true.
     */
    protected PendingIntent getPendingIntentNoMoney() {
        Intent intent = new Intent(getContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int type = getType().ordinal();
        intent.putExtra("messageType", type);

        Bundle bundle = new Bundle();
        bundle.putInt("goldmarketId", App.getMetadata().getPromotePostPrice());
        bundle.putBoolean("noclearnotify", true);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(getContext(), INSUFFICIENT_MONEY_ERROR, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Must run off the main thread because FutureTarget.get blocks; an interruption or a failed
     * load is logged and returns null.
     */
    private Bitmap decodeFileToBitmap(File photoFile, int size) {
        Bitmap iconBitmap = null;

        try {
            RequestOptions options = new RequestOptions().circleCrop();
            FutureTarget<Bitmap> futureTarget = Glide.with(getContext())
                    .asBitmap()
                    .load(photoFile)
                    .apply(options)
                    .submit(size, size);
            iconBitmap = futureTarget.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return iconBitmap;
    }

}
