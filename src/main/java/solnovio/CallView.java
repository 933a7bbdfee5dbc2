/*
 * Binds the call screen's views from one view tree and drives them. Taps become calls on a
 * controller, and the answer, dismiss, icon-bar and fullscreen transitions are played as property
 * animations or applied at once. Answering and turning on video first pass a runtime permission
 * check: a grant calls the controller, and a permanent denial shows a dialog that can open the
 * app's system settings page, whose result comes back through onActivityResult. Remote
 * participants are kept in a map keyed by participant id, each with its own tile, plus one
 * optional own tile. After changes to members, ringing, video or orientation, applyConfiguration
 * re-derives which names show and whether the camera preview sits in root or in the own tile.
 */
package solnovio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import evtatro.R;

/**
 * Acts as the click listener for every button and as the permission listener, so both taps and
 * permission results funnel into the same controller. Nothing reaches the controller until
 * setCallViewController has been called.
 */
@SuppressWarnings("WeakerAccess")
class CallView implements View.OnClickListener, RuntimePermissionHandler.PermissionListener {

    /**
     * Request codes for the settings screen opened from the denial dialog; the same values are
     * matched in onActivityResult to tell a mic retry from a camera retry.
     */
    final static int REQUEST_MIC_PERMISSION_SETTING = 1020;
    final static int REQUEST_CAMERA_PERMISSION_SETTING = 1021;

    public static final int ID = R.layout.call_activity;
    public final Context context;

    final ViewGroup root;
    final RelativeLayout topView;
    final ImageView infoIcon;
    final ImageView logoIcon;
    final TextView infoText;
    final ScrollView infoContainer;
    final LinearLayout bottomView;
    final RelativeLayout statusView;
    final TextView callStateTitle;
    final AutoResizeTextView titleName;
    final LinearLayout bottomButtonsView;
    final FloatingActionButton dismissBtn;
    final FloatingActionButton answerBtn;
    final FloatingActionButton mute;
    final FloatingActionButton speaker;
    final ImageView video;
    final ImageView addPerson;
    final FrameLayout cameraContainer;
    final MTCameraPreviewView cameraPreview;
    final ImageView cameraSwitch;
    final GroupCallMemberAvatarLayout personContainer;

    /**
     * Captured in the constructor, before any reparenting, so the camera container can later be
     * put back into root at its old index with its old layout params after it has been moved into
     * the own tile.
     */
    private final ViewGroup.LayoutParams restoreCameraParams;
    private final int restoreCameraIndex;

    /**
     * Two slots whose order fixes placement in startBottomIconBarAnimation: with two icons, index
     * 0 (mute) lands left of the dismiss button and index 1 (speaker) lands right of it.
     */
    private View[] bottomIcons = new View[2];
    /**
     * Icon-bar animators that are still running; each removes itself on end or cancel, and a new
     * animated run cancels whatever is left.
     */
    private ArrayList<Animator> bottomIconAnimators = new ArrayList<>();

    // Group call
    private PersonViewLayout ownSpaceLayout;
    /**
     * Remote participant tiles keyed by participant id; its size is usersCount, so a one-to-one
     * call has a count of 1 and the own tile is never in it.
     */
    private LongSparseArray<PersonViewLayout> usersDict = new LongSparseArray<>();

    private boolean ringingMode = false;
    private boolean isFullscreenMode = false;
    /**
     * Last requested icon-bar state, set even by non-animated runs; only animated repeats of the
     * same state are skipped.
     */
    private boolean isBottomIconsShown = false;
    /**
     * Set by the first startAnswerAnimation call and never cleared, so later animated answers are
     * ignored.
     */
    private boolean answered = false;
    private boolean isVideoCallActive = false;

    private MTCallViewController callViewController;
    /**
     * Holds a GroupCallMemberAvatarLayout mode, compared against GRID_MODE and HORIZONTAL_MODE
     * when placing icons, the camera and the own tile.
     */
    private int orientation;
    RuntimePermissionHandler permissionHandler;

    /**
     * Every child lookup is scoped to its enclosing container (top view, bottom view, status
     * layout, button row, camera container). The context is cast to Activity for the permission
     * handler, so root must belong to an Activity's window or construction throws
     * ClassCastException.
     */
    CallView(ViewGroup root) {
        this.root = root;
        this.context = root.getContext();

        topView = root.findViewById(R.id.top_view);
        infoIcon = topView.findViewById(R.id.debug_info);
        logoIcon = topView.findViewById(R.id.logo_icon);

        infoText = root.findViewById(R.id.debug_display);
        infoContainer = root.findViewById(R.id.debug_container);

        personContainer = root.findViewById(R.id.group_call_members_container);

        bottomView = root.findViewById(R.id.bottom_view);
        statusView = bottomView.findViewById(R.id.status_layout);
        callStateTitle = statusView.findViewById(R.id.call_state_title);

        titleName = statusView.findViewById(R.id.interlocutor);

        bottomButtonsView = bottomView.findViewById(R.id.bottom_buttons_view);
        dismissBtn = bottomButtonsView.findViewById(R.id.dismiss_btn);
        answerBtn = bottomButtonsView.findViewById(R.id.answer_btn);
        mute = bottomButtonsView.findViewById(R.id.mute);
        speaker = bottomButtonsView.findViewById(R.id.speaker);
        video = bottomButtonsView.findViewById(R.id.video);
        addPerson = bottomButtonsView.findViewById(R.id.add_person);

        // Camera
        cameraContainer = root.findViewById(R.id.camera_container);
        cameraPreview = cameraContainer.findViewById(R.id.camera_preview);
        cameraSwitch = cameraContainer.findViewById(R.id.camera_switch);

        restoreCameraParams = cameraContainer.getLayoutParams();
        restoreCameraIndex = root.indexOfChild(cameraContainer);

        // Lets the auto-resizing name title shrink down to 10dp before it stops shrinking.
        titleName.setMinTextSize(DimenUtils.dpToPx(10));

        // Set action buttons (order matter)
        bottomIcons[0] = mute;
        bottomIcons[1] = speaker;

        // Root is itself a click target: a tap on empty screen reaches onClick with an id that
        // matches no branch, so it only reports the fullscreen toggle.
        root.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        answerBtn.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);
        mute.setOnClickListener(this);
        speaker.setOnClickListener(this);
        video.setOnClickListener(this);
        addPerson.setOnClickListener(this);
        cameraContainer.setOnClickListener(this);

        permissionHandler = new RuntimePermissionHandler((Activity) context, this);
    }

    @Override
    public void onClick(View v) {
        // Taps before a controller is set are dropped without effect.
        if (callViewController == null) {
            return;
        }

        int viewId = v.getId();

        // The camera container is left out so that tapping the preview switches cameras without
        // also toggling fullscreen; every other tap toggles first and then runs its own action.
        if (viewId != R.id.camera_container) {
            callViewController.callViewDidFullscreenModeChanged();
        }

        if (viewId == R.id.debug_info) {
            callViewController.callViewDidInfoButtonPressed();
        } else if (viewId == R.id.answer_btn) {
            // Answering goes through the permission check with code 0; the controller hears of it
            // only in onUserAcceptAction or after the settings round trip.
            checkPermission(0);
        } else if (viewId == R.id.dismiss_btn) {
            callViewController.callViewDidRedButtonPressed();
        } else if (viewId == R.id.mute) {
            callViewController.callViewDidMuteButtonPressed();
        } else if (viewId == R.id.speaker) {
            callViewController.callViewDidSpeakerButtonPressed();
        } else if (viewId == R.id.video) {
            // Video uses code 1, which the permission callbacks map to the camera.
            checkPermission(1);
        } else if (viewId == R.id.add_person) {
            callViewController.callViewDidInviteButtonPressed();
        } else if (viewId == R.id.camera_container) {
            callViewController.callViewDidChangeCameraPressed();
        }
    }

    /**
     * The type is handed back unchanged as the restriction argument of the permission callbacks: 0
     * for answer and mic, 1 for video and camera. With no handler nothing happens.
     */
    private void checkPermission(int type) {
        if (permissionHandler != null) {
            permissionHandler.checkOrRequestPermission(type);
        }
    }

    void setCallViewController(MTCallViewController callViewController) {
        this.callViewController = callViewController;
    }

    /**
     * Stores the mode and passes it to the member container, then re-runs applyConfiguration so
     * the own tile and camera move to match. The icon bar is redrawn without animation in its
     * current state; the equality guard skips only animated runs, so the icons always land at the
     * new positions.
     */
    public void setOrientation(final int orientation) {
        this.orientation = orientation;
        personContainer.setLayoutDisplayMode(orientation);
        applyConfiguration();
        startBottomIconBarAnimation(isBottomIconsShown, false);

        // Camera
        if (cameraPreview != null) {
            cameraPreview.setOrientation(orientation);
        }

    }

    @Override
    public void onUserAcceptAction(int restriction, boolean allDeined) {
        // Restriction codes mirror the ones passed to checkPermission in onClick.
        if (restriction == 0) {
            callViewController.callViewDidGreenButtonPressed();
        } else if (restriction == 1) {
            callViewController.callViewDidCameraButtonPressed();
        }
    }

    @Override
    public void onUserDeniedAction(int restriction, boolean allRestricted) {
        // Only a denial that can no longer be asked again shows the dialog; any other denial does
        // nothing, and the user can tap again to get another prompt.
        if (allRestricted) {
            int rcSettingsPermission;
            int message;
            if (restriction == 0) {
                rcSettingsPermission = REQUEST_MIC_PERMISSION_SETTING;
                message = R.string.evtatro_rationale_mic_call;
            } else {
                rcSettingsPermission = REQUEST_CAMERA_PERMISSION_SETTING;
                message = R.string.evtatro_rationale_camera_call;
            }

            // The dialog cannot be dismissed by back or an outside tap, so the user must either
            // end the call through the red-button path or go to settings.
            new AlertDialog.Builder(context)
                    .setMessage(Html.fromHtml(context.getString(message)))
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callViewController.callViewDidRedButtonPressed();
                        }
                    })
                    .setPositiveButton(R.string.evtatro_permission_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showSystemPermissionSettings(rcSettingsPermission);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI for this app's package opens its own
     * details page. The request code returns to the Activity's onActivityResult, which has to
     * forward it here.
     */
    private void showSystemPermissionSettings(int rcSettingsPermission) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        ((Activity) context).startActivityForResult(intent, rcSettingsPermission);
    }

    /**
     * Re-checks the real permission after returning from settings; if it is still missing nothing
     * happens and the call screen stays as it was.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode == REQUEST_MIC_PERMISSION_SETTING) {
            if (permissionHandler.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                callViewController.callViewDidGreenButtonPressed();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION_SETTING) {
            if (permissionHandler.hasPermission(context, Manifest.permission.CAMERA)) {
                callViewController.callViewDidCameraButtonPressed();
            }
        }
    }

    /**
     * Fades both the dismiss and answer buttons from 1 to 0 over 300ms and runs the callback when
     * the set ends. The non-animated path sets alpha directly and runs the callback before
     * returning. Either way onEndAnimation must be non-null.
     */
    void startDismissOnCallAnimation(boolean animated, final Runnable onEndAnimation) {
        if (animated) {

            ObjectAnimator animator1 = createAlphaAnimator(dismissBtn, false);
            ObjectAnimator animator2 = createAlphaAnimator(answerBtn, false);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator1, animator2);
            set.setDuration(300);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEndAnimation.run();
                }
            });
            set.start();
        } else {
            dismissBtn.setAlpha(0f);
            answerBtn.setAlpha(0f);
            onEndAnimation.run();
        }
    }

    /**
     * Fades the dismiss button after a 150ms delay while the icon bar hides at the same time. The
     * callback follows the dismiss fade only, not the icon bar.
     */
    void startDismissOnAnswerAnimation(boolean animated, final Runnable onEndAnimation) {
        if (animated) {
            ObjectAnimator animator = createAlphaAnimator(dismissBtn, false);
            animator.setStartDelay(150);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEndAnimation.run();
                }
            });
            animator.start();
            startBottomIconBarAnimation(false, true);
        } else {
            dismissBtn.setAlpha(0f);
            startBottomIconBarAnimation(false, false);
            onEndAnimation.run();
        }
    }

    void startAnswerAnimation(boolean animated) {
        // An animated repeat is ignored, but a non-animated call always reapplies the end state,
        // for example after a relayout.
        if (answered && animated) {
            return;
        }
        answered = true;

        // Pushes the answer button below the button row: its current Y plus the row height.
        float translateY = answerBtn.getY() + bottomButtonsView.getHeight();
        // Centres the dismiss button; the width halves are integer divisions. For example, a
        // 1080px bottom view and a 168px button give 540 - 84 = 456.
        float translateX = bottomView.getWidth() / 2 - dismissBtn.getWidth() / 2;
        if (animated) {
            ObjectAnimator animator1 = createAlphaAnimator(answerBtn, false);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(answerBtn, View.Y, translateY);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(dismissBtn, View.X, translateX);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator1, animator2, animator3);

            animator3.setDuration(300);
            // The listener is only on the dismiss slide, so the icon bar starts to appear once the
            // dismiss button has reached the centre.
            animator3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startBottomIconBarAnimation(true, true);
                }
            });

            animator1.setDuration(300);
            animator2.setDuration(300);

            set.start();
        } else {
            answerBtn.setAlpha(0f);
            answerBtn.setY(translateY);
            dismissBtn.setX(translateX);
            startBottomIconBarAnimation(true, false);
        }
    }

    /**
     * Fans the two icons out from behind the centred dismiss button (show) or folds them back
     * (hide). The icons are sized by the mute button's width, and a gap of width / 1.4 of the
     * dismiss button is kept clear in the middle. The animated path staggers each icon by 100ms;
     * the other path places them at once.
     */
    void startBottomIconBarAnimation(boolean show, boolean animated) {
        if (isBottomIconsShown == show && animated) {
            return;
        }
        isBottomIconsShown = show;

        final int speakWidth = mute.getWidth();
        final int speakTopMargin = speakWidth / 5;
        // Width reserved for the dismiss button in the middle. For example, 168px / 1.4 = 120px.
        final float answerWidthScale = dismissBtn.getWidth() / 1.4f;
        final int distance = DimenUtils.dpToPx(6);

        float center = bottomView.getWidth() / 2;
        // Vertical start and hide position: the icon is centred on the dismiss button's height and
        // then raised by 6dp. The halving is integer division.
        float top = (dismissBtn.getHeight() - speakWidth) / 2 - distance;
        float width = bottomView.getWidth() - answerWidthScale;
        // Splits the leftover width into length + 2 equal gaps. For example, a 1080px bottom view
        // with 120px reserved gives 960, and two 120px icons give (960 - 240) / 4 = 180.
        float speakGap = (width - bottomIcons.length * speakWidth) / (bottomIcons.length + 2);

        // Becomes true if a previous run was still going; the new run then starts from wherever
        // the cancelled one left each icon instead of snapping to the start point.
        boolean concurrent = false;
        if (animated) {
            // Iterates over a copy because cancel fires onAnimationCancel, which removes the
            // animator from the live list; listeners are removed only after cancel has fired them.
            for (Animator animator : new ArrayList<>(bottomIconAnimators)) {
                concurrent = true;
                animator.cancel();
                animator.removeAllListeners();
            }
            bottomIconAnimators.clear();
        }
        int count = bottomIcons.length;
        for (int i = 0; i < bottomIcons.length; i++) {
            final View view = bottomIcons[i];
            float originY = dismissBtn.getY() + speakTopMargin;
            float originX;
            // With count 2 and the example above (center 540, 120px gap, 120px icons, 180px
            // spacing): i = 0 gives 540 - 60 - 300 = 180, and i = 1 gives 540 + 60 + 0 + 180 =
            // 780, so each icon sits 180px from the reserved gap.
            if (i < count / 2) {
                originX = center - answerWidthScale / 2 + (i - count / 2) * (speakWidth + speakGap);
            } else {
                originX = center + answerWidthScale / 2 + (i - count / 2) * speakWidth
                        + (i - count / 2 + 1) * speakGap;
            }

            // Start position (x, y) and destination (destX, destY)
            float x;
            float y;
            float destX;
            float destY;
            // Showing starts every icon stacked at the centre and moves it out to its slot; hiding
            // does the reverse. Outside GRID_MODE the vertical target stays at top in both
            // directions.
            if (show) {
                x = center - speakWidth / 2;
                y = top;
                destX = originX;
                // Only in GRID_MODE do shown icons drop to originY, speakTopMargin below the
                // dismiss button's top; otherwise they stay at top.
                destY = orientation == GroupCallMemberAvatarLayout.GRID_MODE ? originY : top;
            } else {
                x = originX;
                y = orientation == GroupCallMemberAvatarLayout.GRID_MODE ? originY : top;
                destX = center - speakWidth / 2;
                destY = top;
            }
            if (animated) {
                // Staggers icons by index: 0ms for mute and 100ms for speaker.
                long interval = (i * 100);
                if (!concurrent) {
                    view.setX(x);
                    view.setY(y);
                }

                // Alpha, X and Y run 400ms each with the same delay; X and Y overshoot slightly
                // past the target before settling.
                ObjectAnimator iconAlpha = createAlphaAnimator(view, show);
                iconAlpha.setStartDelay(interval);
                iconAlpha.setDuration(400);
                iconAlpha.setInterpolator(new LinearOutSlowInInterpolator());
                iconAlpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bottomIconAnimators.remove(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        bottomIconAnimators.remove(animation);
                    }
                });
                bottomIconAnimators.add(iconAlpha);

                ObjectAnimator iconX = ObjectAnimator.ofFloat(view, View.X, destX);
                iconX.setStartDelay(interval);
                iconX.setDuration(400);
                iconX.setInterpolator(new OvershootInterpolator(1.5f));
                iconX.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bottomIconAnimators.remove(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        bottomIconAnimators.remove(animation);
                    }
                });
                bottomIconAnimators.add(iconX);

                ObjectAnimator iconY = ObjectAnimator.ofFloat(view, View.Y, destY);
                iconY.setStartDelay(interval);
                iconY.setDuration(400);
                iconY.setInterpolator(new OvershootInterpolator(1.5f));
                iconY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bottomIconAnimators.remove(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        bottomIconAnimators.remove(animation);
                    }
                });
                bottomIconAnimators.add(iconY);
            } else {
                // Applies the end state directly with no animator, so the icon ends at full or
                // zero alpha at its destination.
                view.setAlpha(show ? 1f : 0f);
                view.setX(destX);
                view.setY(destY);
                view.invalidate();
            }
        }

        if (animated) {
            AnimatorSet set = new AnimatorSet();
            // Plays every collected animator together; their own start delays make the stagger.
            set.playTogether(bottomIconAnimators);
            set.start();
        }
    }

    boolean isFullscreenMode() {
        return isFullscreenMode;
    }

    /**
     * Does nothing if the mode does not change. Entering fullscreen slides the bottom view down by
     * its height and the top view up by its height while fading both, and fades the camera-switch
     * button too. Leaving fullscreen returns all of them to zero translation and full alpha.
     */
    void setFullscreenMode(boolean isFullscreen, boolean animated) {
        if (isFullscreenMode == isFullscreen) {
            return;
        }
        isFullscreenMode = isFullscreen;

        final float topHeight = topView.getHeight();
        final float bottomHeight = bottomView.getHeight();

        final float toTranslationBottom = isFullscreenMode ? bottomHeight : 0;
        final float toTranslationTop = isFullscreenMode ? -topHeight : 0;
        if (animated) {

            List<Animator> animations = new ArrayList<>();

            // The camera follows the bottom view only while own video is on and there are fewer
            // than 3 remote members, or the layout is horizontal. Otherwise its translation is
            // reset to 0, which keeps it in place when it may be sitting inside the own tile.
            if ((isVideoCallActive && usersCount() < 3) || (isVideoCallActive &&
                    orientation == GroupCallMemberAvatarLayout.HORIZONTAL_MODE)) {
                ObjectAnimator y1 = ObjectAnimator.ofFloat(cameraContainer, View.TRANSLATION_Y, toTranslationBottom);
                y1.setDuration(200);
                y1.setInterpolator(new LinearOutSlowInInterpolator());
                animations.add(y1);
            } else {
                ObjectAnimator y1 = ObjectAnimator.ofFloat(cameraContainer, View.TRANSLATION_Y, 0f);
                y1.setDuration(200);
                y1.setInterpolator(new LinearOutSlowInInterpolator());
                animations.add(y1);
            }

            ObjectAnimator camSwitch = createAlphaAnimator(cameraSwitch, !isFullscreenMode);
            camSwitch.setDuration(200);
            camSwitch.setInterpolator(new LinearOutSlowInInterpolator());
            animations.add(camSwitch);

            ObjectAnimator alpha = createAlphaAnimator(bottomView, !isFullscreenMode);
            alpha.setDuration(200);
            alpha.setInterpolator(new LinearOutSlowInInterpolator());
            animations.add(alpha);

            ObjectAnimator alphaTop = createAlphaAnimator(topView, !isFullscreenMode);
            alphaTop.setDuration(200);
            alphaTop.setInterpolator(new LinearOutSlowInInterpolator());
            animations.add(alphaTop);

            ObjectAnimator y2 = ObjectAnimator.ofFloat(bottomView, View.TRANSLATION_Y, toTranslationBottom);
            y2.setDuration(200);
            y2.setInterpolator(new LinearOutSlowInInterpolator());
            animations.add(y2);

            ObjectAnimator y3 = ObjectAnimator.ofFloat(topView, View.TRANSLATION_Y, toTranslationTop);
            y3.setDuration(200);
            y3.setInterpolator(new LinearOutSlowInInterpolator());
            animations.add(y3);

            // Name labels fade only in group calls with more than one remote member; in a
            // one-to-one call applyConfiguration already hides them. The non-animated path leaves
            // names untouched.
            int count = usersCount();
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    PersonViewLayout space = usersDict.valueAt(i);
                    ObjectAnimator userTitleAlpha = createAlphaAnimator(space.getPersonName(), !isFullscreenMode);
                    userTitleAlpha.setDuration(200);
                    userTitleAlpha.setInterpolator(new LinearOutSlowInInterpolator());
                    animations.add(userTitleAlpha);
                }

                if (ownSpaceLayout != null) {
                    ObjectAnimator ownTitleAlpha = createAlphaAnimator(ownSpaceLayout.getPersonName(), !isFullscreenMode);
                    ownTitleAlpha.setDuration(200);
                    ownTitleAlpha.setInterpolator(new LinearOutSlowInInterpolator());
                    animations.add(ownTitleAlpha);
                }
            }

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animations);
            set.start();
        } else {
            if ((isVideoCallActive && usersCount() < 3) || (isVideoCallActive &&
                    orientation == GroupCallMemberAvatarLayout.HORIZONTAL_MODE)) {
                cameraContainer.setTranslationY(toTranslationBottom);
                cameraContainer.invalidate();
            } else {
                cameraContainer.setTranslationY(0);
                cameraContainer.invalidate();
            }

            cameraSwitch.setAlpha(!isFullscreenMode ? 1f : 0f);
            bottomView.setAlpha(!isFullscreenMode ? 1f : 0f);
            bottomView.setTranslationY(toTranslationBottom);
            bottomView.invalidate();

            topView.setAlpha(!isFullscreenMode ? 1f : 0f);
            topView.setTranslationY(toTranslationTop);
            topView.invalidate();
        }
    }

    /**
     * Always animates across the full range, 1 to 0 or 0 to 1, not from the current alpha, so
     * restarting a fade midway makes the view jump to the start value first.
     */
    private ObjectAnimator createAlphaAnimator(View v, boolean show) {
        float start = !show ? 1.0f : 0.0f;
        float end = !show ? 0.0f : 1.0f;
        return ObjectAnimator.ofFloat(v, View.ALPHA, start, end);
    }


    /**
     * Jumps the member container down by its own height and springs it back to 0 over 600ms;
     * without animation it is left where it is.
     */
    void startAppearMembersAnimation(boolean animated) {
        if (animated) {
            int height = personContainer.getHeight();
            personContainer.setTranslationY(height);
            ObjectAnimator animator = ObjectAnimator.ofFloat(personContainer, View.TRANSLATION_Y, 0f);
            animator.setInterpolator(new OvershootInterpolator(1.5f));
            animator.setDuration(600);
            animator.start();
        }
    }

    void showEncryptedCall(boolean secure) {
        // The container's activated state is used as the encrypted-call flag.
        personContainer.setActivated(secure);
    }

    void setRingingMode(boolean ringingMode) {
        this.ringingMode = ringingMode;
        personContainer.setRingingMode(this.ringingMode);
        applyConfiguration();
    }

    boolean isRingingMode() {
        return ringingMode;
    }

    /**
     * One tile per participant id: an existing tile is returned as is, and a new one is added to
     * both the member container and the map. The configuration is re-applied in both cases.
     */
    PersonViewLayout addUserSpaceForUid(long participantId) {
        PersonViewLayout layout = usersDict.get(participantId);
        if (layout == null) {
            layout = new PersonViewLayout(personContainer);
            personContainer.addView(layout.getRoot());
            usersDict.put(participantId, layout);
        }

        applyConfiguration();
        return layout;
    }

    /**
     * Removing an unknown id leaves the views alone; the map removal is a no-op and the
     * configuration is still re-applied.
     */
    void removeSpaceViewForUid(long participantId) {
        PersonViewLayout space = usersDict.get(participantId);
        if (space != null) {
            personContainer.removeView(space.getRoot());
        }

        usersDict.remove(participantId);
        applyConfiguration();
    }

    /**
     * Creates the own tile once and takes out its video view so the camera preview can fill that
     * place later. The tile is not added to the member container here; applyConfiguration decides
     * whether it shows.
     */
    PersonViewLayout addOwnUserSpace() {
        if (ownSpaceLayout == null) {
            ownSpaceLayout = new PersonViewLayout(personContainer);
            ownSpaceLayout.getRoot().removeView(ownSpaceLayout.getVideo());
        }

        applyConfiguration();
        return ownSpaceLayout;
    }

    /**
     * Swaps avatar and video visibility for one remote tile. An unknown id changes nothing but
     * still re-runs the configuration.
     */
    public void showVideoForUid(long participantId, boolean show) {
        PersonViewLayout space = usersDict.get(participantId);
        if (space != null) {
            space.getAvatar().setVisibility(show ? View.GONE : View.VISIBLE);
            space.getVideo().setVisibility(show ? View.VISIBLE : View.GONE);
        }

        applyConfiguration();
    }

    /**
     * With one remote member, the big title shows and tile names hide; with more, the reverse. The
     * own tile is shown only with exactly three remote members outside ringing mode. In GRID_MODE
     * the camera preview is then moved into that tile; otherwise, and in every other case, the
     * camera goes back into root and the own tile leaves the container.
     */
    private void applyConfiguration() {
        int count = usersCount();
        boolean simpleCall = count == 1;

        titleName.setVisibility(simpleCall ? View.VISIBLE : View.GONE);
        for (int i = 0; i < count; i++) {
            PersonViewLayout space = usersDict.valueAt(i);
            space.getPersonName().setVisibility(simpleCall ? View.GONE : View.VISIBLE);
        }

        // True when the camera container is not currently a child of root, meaning it has been
        // moved elsewhere.
        boolean ownVideoSwitched = root.indexOfChild(cameraContainer) == -1;

        if (ownSpaceLayout != null) {
            ownSpaceLayout.getPersonName().setVisibility(!simpleCall && !isVideoCallActive ? View.VISIBLE : View.GONE);
            ownSpaceLayout.getAvatar().setVisibility(isVideoCallActive ? View.GONE : View.VISIBLE);

            // True when the camera container is not inside the own tile. Together with
            // ownVideoSwitched, this keeps each move from running twice.
            boolean contentSwitched = ownSpaceLayout.getRoot().indexOfChild(cameraContainer) == -1;

            if (count == 3 && !isRingingMode()) {
                if (ownSpaceLayout != null) {
                    // The own tile is taken out before being re-added at index 2; adding a view
                    // that still has a parent throws IllegalStateException.
                    personContainer.removeView(ownSpaceLayout.getRoot());
                    ownSpaceLayout.getAvatar().setVisibility(isVideoCallActive ? View.GONE : View.VISIBLE);
                    ownSpaceLayout.getPersonName().setVisibility(!isVideoCallActive ? View.VISIBLE : View.GONE);

                    // In GRID_MODE the camera preview fills the own tile at index 0, behind
                    // its other children, and the tile goes in as the third child of the member
                    // container. In the other orientation the preview returns to root.
                    if (orientation == GroupCallMemberAvatarLayout.GRID_MODE) {
                        if (contentSwitched && !ownVideoSwitched) {
                            root.removeView(cameraContainer);
                            ownSpaceLayout.getRoot().addView(cameraContainer, 0,
                                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                        personContainer.addView(ownSpaceLayout.getRoot(), 2);
                    } else {
                        if (!contentSwitched && ownVideoSwitched) {
                            ownSpaceLayout.getRoot().removeView(cameraContainer);
                            // Clears the Y set inside the tile before the container goes back into
                            // root with its saved params.
                            cameraContainer.setY(0);
                            root.addView(cameraContainer, restoreCameraIndex, restoreCameraParams);
                        }
                    }
                }
            } else {
                if (ownSpaceLayout != null) {
                    // The camera goes back into root only if it is currently inside the own tile.
                    if (!contentSwitched) {
                        ownSpaceLayout.getRoot().removeView(cameraContainer);
                        root.addView(cameraContainer, restoreCameraIndex, restoreCameraParams);
                    }
                    personContainer.removeView(ownSpaceLayout.getRoot());
                }
            }
        }

        // Manually update position of the member views
        for (int i = 0; i < personContainer.getChildCount(); i++) {
            View v = personContainer.getChildAt(i);
            v.requestLayout();
        }
    }

    /**
     * Counts remote members only; the own tile is not included.
     */
    int usersCount() {
        return usersDict.size();
    }

    /**
     * Returns null for an id with no tile.
     */
    AvatarView avatarForUid(long participantId) {
        PersonViewLayout layout = usersDict.get(participantId);
        if (layout == null) {
            return null;
        }
        return layout.getAvatar();
    }

    /**
     * Reports video as on if the own camera is visible or the own tile's root carries a tag, and
     * otherwise if any remote tile's root has a tag. When the camera is hidden it reads
     * ownSpaceLayout, so addOwnUserSpace must have run first.
     */
    boolean anyVideoActive() {
        if ((cameraContainer.getVisibility() != View.VISIBLE && ownSpaceLayout.getRoot().getTag() == null)) {
            int count = usersCount();
            for (int i = 0; i < count; i++) {
                PersonViewLayout space = usersDict.valueAt(i);
                if (space.getRoot().getTag() != null) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    PersonViewLayout getUserSpaceForUid(long id) {
        return usersDict.get(id);
    }

    PersonViewLayout getOwnUserSpace() {
        return ownSpaceLayout;
    }

    /**
     * Null once no remote member is left.
     */
    AvatarView anyAvatarView() {
        // LongSparseArray keeps keys sorted, so index 0 is the tile with the smallest participant
        // id.
        return usersCount() > 0 ? usersDict.valueAt(0).getAvatar() : null;
    }

    public void setOwnUserCameraEnabled(boolean enabled) {
        // The flag is set before applyConfiguration, which reads it to decide avatar and name
        // visibility for the own tile.
        isVideoCallActive = enabled;
        cameraContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        applyConfiguration();
    }

    public void updateDismissButtonOnCallStatusChange(boolean active) {
        // An active call gets the dismiss tint with a white end-call icon; otherwise the button is
        // white with a red icon.
        dismissBtn.setBackgroundTintList(context.getResources()
                .getColorStateList(active ? R.color.fab_dismiss_color : R.color.fab_white_color));
        dismissBtn.setImageDrawable(VectorDrawableCompat.create(
                context.getResources(), active ? R.drawable.ic_call_end_white : R.drawable.ic_call_end_red, null));
    }

    public void updateMuteButtonOnMicMuteChange(boolean mute) {
        // Activated state, tint and icon change together: true shows the focused tint and the
        // mic-off icon.
        this.mute.setActivated(mute);
        this.mute.setBackgroundTintList(context.getResources()
                .getColorStateList(mute ? R.color.fab_spec_button_focused : R.color.fab_spec_button_unfocused));
        this.mute.setImageDrawable(VectorDrawableCompat.create(
                context.getResources(), mute ? R.drawable.ic_mic_off_white : R.drawable.ic_mic_on_white, null));
    }

    public void updateSpeakerButtonOnSpeackerChange(boolean speaker) {
        // True sets the focused tint and the speaker-on icon; false restores the unfocused tint
        // and the speaker-off icon.
        this.speaker.setActivated(speaker);
        this.speaker.setBackgroundTintList(context.getResources()
                .getColorStateList(speaker ? R.color.fab_spec_button_focused : R.color.fab_spec_button_unfocused));
        this.speaker.setImageDrawable(VectorDrawableCompat.create(
                context.getResources(), speaker ? R.drawable.ic_speak_on_white : R.drawable.ic_speak_off_white, null));
    }

}
