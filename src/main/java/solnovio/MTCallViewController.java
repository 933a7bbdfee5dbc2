/*
 * Runs one call screen. It takes call-controller events (start, answer, link, peer changes, end,
 * video, audio levels, stats) and button presses from CallView, and turns them into view updates,
 * ring and beep sounds, vibration, status-bar notifications and audio or video session changes.
 * startWithCallController must run first, because almost every method reads callController, and it
 * creates the PeriodicUpdater that runs the callback runnable. Controller events instead pass the
 * updateUI runnable to UIApplication.runOnUI. The view can be detached and attached again at any
 * time, so most paths and the asynchronous callbacks check view for null. Teardown goes through
 * dismiss: directly, or once through dismissAfterDelay, which dismissScheduled guards.
 */
package solnovio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.TreeMap;

import mpview.bridge.UIApplication;
import mpview.graphics.UIImage;

import evtatro.R;
import evtatro.audio.MTAudioSession;
import evtatro.codecs.MTEncoderSize;
import evtatro.entities.MTCall;
import evtatro.helpers.MTFramesData;
import evtatro.helpers.MTPeer;
import evtatro.platform.android.MTAndroidCamera;
import evtatro.platform.android.MTAndroidMicrophone;
import evtatro.platform.android.MTAndroidSpeaker;
import evtatro.services.MTCallController;
import evtatro.services.MTCallControllerDelegate;
import evtatro.video.MTVideoInput;
import evtatro.video.MTVideoOutput;
import evtatro.video.MTVideoOutputDelegate;
import evtatro.video.MTVideoSession;

import protos.CallState;
import protos.EndCallReason;
import protos.LogCallRequest;
import protos.PeerState;
import protos.SessionStat;
import protos.StreamStat;

/**
 * Serves as the CallView's delegate and the call controller's delegate at once, so it sits between
 * UI input and call state. callController and view are swapped in through startWithCallController
 * and attach/detach, not fixed in the constructor.
 */
public class MTCallViewController implements MTCallViewDelegate, MTCallControllerDelegate {
    /**
     * Passing this to getSoundForName leaves the cached player's current stream type as it is,
     * because setStreamType is skipped for it.
     */
    private static final int STREAM_PREVIOUS = -2;

    private CallView view;
    private MTCallsMainDelegate viewDelegate;
    private MTCallViewControllerDelegate callServiceDelegate;
    MTCallController callController;
    /**
     * Players are keyed by raw resource id, so each sound has at most one cached player. The
     * capacity of 3 matches the three raw sounds this class plays: incoming, outgoing and
     * terminated.
     */
    private final SparseArray<SimpleMediaPlayer> mediaPlayerCache = new SparseArray<>(3);
    private PeriodicUpdater timer;
    /**
     * Time of the last fullscreen change, video toggle or user fullscreen action. The callback
     * runnable only switches to fullscreen on its own once 5000 ms have passed since this time.
     */
    private long lastFullscreenTimeInterval;
    /**
     * Gates ringing and beeping in the callback runnable to one attempt per 5000 ms. It can be set
     * in the future to delay the first ring, or to 0 so the next tick fires at once.
     */
    private long lastRingTimeInterval;
    /**
     * Holds the time when the last vibration is due to end, not when it started; vibrate throttles
     * against it.
     */
    private long lastVibrateTime;
    private MTAndroidCamera videoInput;
    private MTProximitySensorDelegate proximitySensorDelegate;
    private boolean ringingEnabled;
    private boolean vibrationEnabled;

    /**
     * Full refresh posted to the UI thread after controller events. updateStatusWithCall runs
     * first, so the duration written afterwards by updateCallDuration replaces the status text
     * once the call has started.
     */
    private final Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            // Runs before the view check because it also schedules dismissal and plays end sounds
            // when no view is attached.
            updateStatusWithCall();
            if (view == null) {
                return;
            }
            updateCallDuration();
            final TextView interlocutorName = view.titleName;
            MTCall call = callController.call;
            // A peer list of fewer than 3 means the caller plus one other person, so the title
            // shows that person's nick. Group calls clear the title instead.
            boolean oneToOneCall = call.peers().size() < 3;
            if (oneToOneCall) {
                for (final MTPeer peer : call.peers()) {
                    if (peer.uid == callController.serverManager.session.uid) {
                        continue;
                    }
                    final String peerNick = peer.nick;
                    if (!interlocutorName.getText().equals(peerNick)) {
                        interlocutorName.setText(peerNick);
                    }
                    // The peer nick from the call is shown at once. The delegate's answer replaces
                    // it when it is non-empty and otherwise falls back to the same peer nick.
                    callServiceDelegate.callViewControllerProvideNickForUid(peer.uid, new MTNickCallback() {
                        @Override
                        public void callback(final String nick, final String oldNick) {
                            // The nick may arrive after detach, so the view is checked again
                            // before the captured TextView is touched.
                            if (view == null) {
                                return;
                            }
                            String callBackNick = (nick != null && !nick.isEmpty())? nick : peerNick;
                            if (!interlocutorName.getText().equals(callBackNick)) {
                                interlocutorName.setText(callBackNick);
                            }
                        }
                    });
                    // Only the first peer that is not us names the call, so the loop stops after
                    // one delegate request.
                    break;
                }
            } else {
                if (!interlocutorName.getText().equals("")) {
                    interlocutorName.setText("");
                }
            }
            updateInviteButton();
        }
    };

    /**
     * Tick handler registered with the PeriodicUpdater. It refreshes the duration and button
     * states every tick, while ringing, beeping and avatar waves run only inside the 5-second gate
     * below.
     */
    private final Runnable callback = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                updateCallDuration();
                updateInviteButton();
                updateVideoStatus();
                // Auto-fullscreen needs four things: no ringing UI, not already fullscreen, some
                // video shown, and 5 s since the last fullscreen-related action. For example, a
                // video enabled at t=10000 ms gives fullscreen on the first tick after t=15000.
                if (!view.isRingingMode() && !view.isFullscreenMode() && view.anyVideoActive() && System.currentTimeMillis() > lastFullscreenTimeInterval + 5000) {
                    lastFullscreenTimeInterval = System.currentTimeMillis();
                    view.setFullscreenMode(true, true);
                }
            }

            // Called on every tick whether or not a view is attached, so proximity handling
            // follows speaker, video and background changes.
            proximitySensorDelegate.callViewControllerUpdateProximitySettings();

            MTCall call = callController.call;
            if (System.currentTimeMillis() > lastRingTimeInterval + 5000) {
                lastRingTimeInterval = System.currentTimeMillis();

                MTPeer ourPeer = call.getOurPeer();
                // We count as connected only when our own peer entry exists and is CONNECTED. A
                // missing entry counts as not connected.
                boolean isMutualConnection = ourPeer != null && ourPeer.peerState == PeerState.CONNECTED;
                // Rings only for incoming calls we haven't joined. Once dismissal is scheduled, no
                // new ring starts.
                if (!isMutualConnection && !call.ourCall() && !dismissScheduled) {
                    MTCallViewController.this.ring();
                }

                // Connected but with fewer than 2 active peers means we are waiting for the other
                // side, so the outgoing tone repeats.
                if (isMutualConnection && call.activePeers().size() < 2) {
                    MTCallViewController.this.beep();
                }

                if (view != null) {
                    for (MTPeer peer : callController.call.ringingPeers()) {
                        AvatarView avatar = view.avatarForUid(peer.uid);
                        if (avatar != null) {
                            avatar.runWaves();
                        }
                    }
                }
            }
        }
    };

    /**
     * Keyed by uid. It keeps the video delegate of a stopped output so that the next
     * MTMemberVideoView built for that uid is set up with the same delegate.
     */
    private final TreeMap<Long, MTVideoOutputDelegate> outputDelegateMap = new TreeMap<>();
    /**
     * Restricts stream arguments to the voice-call stream, the ring stream or the STREAM_PREVIOUS
     * sentinel.
     */
    @IntDef({AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_RING, STREAM_PREVIOUS})
    @interface AudioStream {}
    /**
     * Set once by dismissAfterDelay. It stops both a second delayed dismiss and any new ringing
     * after the call has ended.
     */
    private boolean dismissScheduled = false;

    /**
     * All setup is delegated to attach, so a new controller and a reattached one start in the same
     * way.
     */
    MTCallViewController(CallView callView, MTCallsMainDelegate windowDelegate, MTCallViewControllerDelegate mainDelegate, MTProximitySensorDelegate sensorDelegate, boolean isRingingEnabled, boolean isVibrationEnabled) {
        attach(callView, windowDelegate, mainDelegate, sensorDelegate, isRingingEnabled, isVibrationEnabled);
    }

    /**
     * Links the view back to this controller first. The ringing and vibration flags are fixed here
     * and read by ring and vibrate.
     */
    void attach(CallView callView, MTCallsMainDelegate windowDelegate, MTCallViewControllerDelegate mainDelegate, MTProximitySensorDelegate sensorDelegate, boolean isRingingEnabled, boolean isVibrationEnabled) {
        callView.setCallViewController(this);
        view = callView;
        viewDelegate = windowDelegate;
        callServiceDelegate = mainDelegate;
        proximitySensorDelegate = sensorDelegate;
        ringingEnabled = isRingingEnabled;
        vibrationEnabled = isVibrationEnabled;
    }

    /**
     * Breaks the view's link to this controller and drops the view. Pending callbacks then see
     * null and do nothing.
     */
    void detach() {
        if (view != null) {
            view.setCallViewController(null);
        }
        view = null;
    }

    /**
     * Builds a URI of the android.resource scheme, with the resource's package as authority and
     * the numeric id as path, so a raw resource can be used as a player data source.
     */
    private Uri getResourceUriById(Resources resources, int resourceId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resourceId))
                .encodedPath(String.valueOf(resourceId))
                .build();
    }

    /**
     * Returns the cached player for the resource, or builds one when create is true. If building
     * fails, the error is logged and null is returned. The result, null included, is stored back
     * in the cache.
     */
    private SimpleMediaPlayer getSoundForName(int resource, @AudioStream int streamAudio, boolean create) {
        SimpleMediaPlayer player = mediaPlayerCache.get(resource);
        if (player == null && create) {
            try {
                Context ctx = UIApplication.getContext().getApplicationContext();
                player = new SimpleMediaPlayer();
                player.setDataSource(getResourceUriById(ctx.getResources(), resource));
            } catch (Exception e) {
                Log.e("evtatro", "error play", e);
            }
        }
        // The stream type is set again on every call, so a cached player can move between ring and
        // voice-call streams. beep does this as the speaker turns on or off.
        if (player != null && streamAudio != STREAM_PREVIOUS) {
            player.setStreamType(streamAudio);
        }
        mediaPlayerCache.put(resource, player);
        return player;
    }

    /**
     * Removing the entry after stopping means the next ring or beep builds a fresh player rather
     * than restarting the stopped one.
     */
    private void stopSoundForName(int resource) {
        SimpleMediaPlayer player = mediaPlayerCache.get(resource);
        if (player != null) {
            player.stop();
        }
        mediaPlayerCache.remove(resource);
    }

    /**
     * Positive durations are throttled against lastVibrateTime. Zero or negative durations skip
     * the throttle and cancel any vibration.
     */
    private void vibrate(long duration) {
        if (!vibrationEnabled) {
            return;
        }
        // Because lastVibrateTime stores the end time, repeats are spaced by about twice the
        // duration. vibrate(1000) at t=0 stores 1000; at t=1500, 1500-1000=500<1000 skips; at
        // t=2000, 1000<1000 is false, so it vibrates again.
        if (duration > 0 && System.currentTimeMillis() - lastVibrateTime < duration) {
            return;
        }
        lastVibrateTime = System.currentTimeMillis() + duration;
        Vibrator vibrator = (Vibrator) UIApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (duration > 0) {
            vibrator.vibrate(duration);
        } else {
            vibrator.cancel();
        }
    }

    /**
     * In a two-person call the single remote avatar gets ripple waves. Vibration runs in every
     * case, while the ring sound only plays when ringing is enabled.
     */
    private void ring() {
        if (view != null && callController.call.peers().size() == 2) {
            AvatarView avatar = view.anyAvatarView();
            if (avatar != null) {
                avatar.runWaves();
            }
        }

        vibrate(1000);
        if (ringingEnabled) {
            SimpleMediaPlayer player = getSoundForName(R.raw.call_incoming, AudioManager.STREAM_RING, true);
            if (player != null) {
                player.startPlaying(UIApplication.getContext());
            }
        }
    }

    /**
     * Uses the ring stream when the speaker is on and the voice-call stream otherwise, so the tone
     * comes out of the active output.
     */
    private void beep() {
        int stream = callController.call.audioSession.isSpeakerOn() ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL;
        SimpleMediaPlayer player = getSoundForName(R.raw.call_outgoing, stream, true);
        if (player != null) {
            player.startPlaying(UIApplication.getContext());
        }
    }

    /**
     * Routes audio back to the earpiece before the terminated sound, which plays on the voice-call
     * stream.
     */
    private void beepAsFailed() {
        vibrate(100);
        callController.call.audioSession.switchOutputToSpeaker(false);
        SimpleMediaPlayer player = getSoundForName(R.raw.call_terminated, AudioManager.STREAM_VOICE_CALL, true);
        if (player != null) {
            player.startPlaying(UIApplication.getContext());
        }
    }

    /**
     * Stops only the incoming and outgoing tones. The terminated sound is left playing.
     */
    private void stopRingAndBeep() {
        stopSoundForName(R.raw.call_incoming);
        stopSoundForName(R.raw.call_outgoing);

        if (view != null) {
            AvatarView avatar = view.anyAvatarView();
            if (avatar != null) {
                avatar.stopWaves();
            }
        }
    }

    /**
     * An answered call shows the in-call notification with its start time. Otherwise the calling
     * notification is shown.
     */
    private void updateStatusBarCallNotification() {
        if (callController.call.answered()) {
            showDuringCallNotify(callController.call.getStartTime());
        } else {
            showBackgroundCallNotify();
        }
    }

    private void hideCallNotify() {
        callServiceDelegate.callViewControllerHideNotifications();
    }

    private void showBackgroundCallNotify() {
        callServiceDelegate.callViewControllerCalling(callController);
    }

    private void showDuringCallNotify(long time) {
        callServiceDelegate.callViewControllerDuringCall(time, callController);
    }

    private void updateUI() {
        UIApplication.runOnUI(updateUI);
    }

    /**
     * Entry point after construction or after the UI is restored. It binds the controller, sets up
     * the view for the call's current phase, starts the tick timer and posts the notification.
     * With isRestoreUI true, button states are copied from the existing audio and video sessions.
     */
    void startWithCallController(MTCallController controller, boolean isRestoreUI) {
        callController = controller;
        callController.setCallControllerDelegate(this);
        MTPeer ourPeer = controller.call.getOurPeer();
        // A call is a background call when it is incoming and our peer entry belongs to another
        // device of the same account.
        boolean backgroundCall = !controller.isOurCall() && ourPeer != null && ourPeer.deviceId != controller.serverManager.session.deviceId;

        if (backgroundCall) {
            // Moves the ring gate 10 s ahead, so the first ring check passes only after about 15
            // s.
            lastRingTimeInterval = System.currentTimeMillis() + 10000;
        }

        if (view != null) {
            // Closes system dialogs and the notification shade so the call screen is visible.
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            view.context.sendBroadcast(it);

            if (!callServiceDelegate.callViewControllerIsDebug()) {
                view.infoIcon.setVisibility(View.GONE);
                view.infoIcon.setOnClickListener(null);
                view.infoContainer.setVisibility(View.GONE);
                view.infoText.setText(null);
            }

            // started means the call has a positive duration. answerOptions picks out an incoming
            // call that is already running.
            boolean started = controller.call.callDuration() > 0f;
            boolean our = controller.call.ourCall();
            boolean answerOptions = started && !our;

            // Restoring copies live state into the buttons. The speaker button is synced unless
            // this is an incoming call that hasn't started.
            if (isRestoreUI) {
                if (answerOptions) {
                    view.updateSpeakerButtonOnSpeackerChange(controller.call.audioSession.isSpeakerOn());
                } else if (our) {
                    view.updateSpeakerButtonOnSpeackerChange(controller.call.audioSession.isSpeakerOn());
                }
                view.updateMuteButtonOnMicMuteChange(controller.call.audioSession.getMicMuted());

                boolean videoEnabled = controller.call.videoSession != null && controller.call.videoSession.getVideoInput() != null;

                view.video.setActivated(videoEnabled);
                // Speaker is disabled while our camera is on, because video handling forces
                // speaker output.
                view.speaker.setEnabled(!videoEnabled);
                view.setOwnUserCameraEnabled(videoEnabled);
            }

            // Ringing mode stays on for every outgoing call and for incoming calls that haven't
            // started. It is off only for an answered incoming call.
            view.setRingingMode(!answerOptions || our);
            showPeers();
            // A non-empty encryption key id marks the call as encrypted in the view.
            boolean canBeDecrypted = controller.call.encryptionKeyId.length > 0;
            view.showEncryptedCall(canBeDecrypted);
            controller.canBeDecrypted();

            if (started) {
                view.dismissBtn.setVisibility(View.VISIBLE);
                // The animation is posted to the root view so it runs after the current layout
                // pass. The post can run after detach, hence the null check.
                view.root.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.startAnswerAnimation(false);
                        }
                    }
                });
                updateCallDuration();
                // Video is offered only when it is enabled for the app and the device has a front
                // or rear camera.
                boolean videoSupported = UIApplication.isVideoEnabled()
                        && (view.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                        || view.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA));
                view.video.setEnabled(videoSupported);
            } else {
                // The members-appear animation only plays on first display. On a restore the
                // members are already shown.
                if (!isRestoreUI) {
                    view.root.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.startAppearMembersAnimation(true);
                            }
                        }
                    });
                }
                view.video.setEnabled(false);
                if (our) {
                    view.dismissBtn.setVisibility(View.VISIBLE);
                    if (isRestoreUI) {
                        view.root.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.startAnswerAnimation(false);
                                }
                            }
                        });
                    }
                } else {
                    // Only an incoming call that hasn't started shows the answer button next to
                    // dismiss.
                    view.answerBtn.setVisibility(View.VISIBLE);
                    view.dismissBtn.setVisibility(View.VISIBLE);
                }
                String calling = UIApplication.localized(our ? R.string.evtatro_calling_outgoing : R.string.evtatro_calling_incoming);
                view.callStateTitle.setText(calling);
            }
        }
        // Created only once, so calling this again for a restored UI does not register the
        // callback twice.
        if (timer == null) {
            timer = new PeriodicUpdater(1000);
            timer.addUpdate(callback);
        }
        updateStatusBarCallNotification();
    }

    /**
     * Adds a space for a remote user with the given nick at once. The delegate's nick replaces it
     * only when non-empty, and its avatar is applied only when not null.
     */
    private void addUsersSpaceForUid(final long uid, String nick) {
        if (view == null) {
            return;
        }

        // Kept final so the asynchronous callbacks update this exact space even if other spaces
        // are added meanwhile.
        final PersonViewLayout spaceView = view.addUserSpaceForUid(uid);
        spaceView.getPersonName().setText(nick);
        callServiceDelegate.callViewControllerProvideNickForUid(uid, new MTNickCallback() {
            @Override
            public void callback(String oldNick, String nick) {
                if (view == null) {
                    return;
                }
                if (nick != null && !nick.isEmpty()) {
                    spaceView.getPersonName().setText(nick);
                }
            }
        });

        callServiceDelegate.callViewControllerProvideAvatarForUid(uid, new MTAvatarCallback() {
            @Override
            public void callback(UIImage image) {
                if (view == null) {
                    return;
                }
                if (image == null) {
                    return;
                }
                spaceView.getAvatar().setImageBitmap(image.getNativeBitmap());
            }
        });
    }

    /**
     * Builds the participant area. It adds our own space, spaces for every invited uid on outgoing
     * calls, the title nick for one-to-one calls, then spaces for the current peers with the
     * inviter first.
     */
    private void showPeers() {
        if (view == null) {
            return;
        }

        long userId = callController.serverManager.session.uid;
        final PersonViewLayout ownView = view.addOwnUserSpace();

        callServiceDelegate.callViewControllerProvideNickForUid(userId, new MTNickCallback() {
            @Override
            public void callback(String oldNick, String nick) {
                if (view == null) {
                    return;
                }
                if (nick != null && !nick.isEmpty()) {
                    ownView.getPersonName().setText(nick);
                }
            }
        });

        callServiceDelegate.callViewControllerProvideAvatarForUid(userId, new MTAvatarCallback() {
            @Override
            public void callback(UIImage image) {
                if (view == null) {
                    return;
                }
                if (image == null) {
                    return;
                }
                ownView.getAvatar().setImageBitmap(image.getNativeBitmap());
            }
        });

        // On our own outgoing call, invited users get spaces at once with empty nicks, before they
        // appear as peers.
        if (callController.call.ourCall()) {
            for (long uid : callController.call.uidsArray) {
                if (uid == callController.serverManager.session.uid) {
                    continue;
                }
                addUsersSpaceForUid(uid, "");
            }
        }

        for (long uid : callController.call.uidsArray) {
            if (uid == callController.serverManager.session.uid) {
                continue;
            }
            // uidsArray with fewer than 3 entries means one other person. The loop breaks at the
            // first remote uid of a group call, which leaves the title unchanged.
            boolean oneToOneCall = callController.call.uidsArray.size() < 3;
            if (oneToOneCall) {
                callServiceDelegate.callViewControllerProvideNickForUid(uid, new MTNickCallback() {
                    @Override
                    public void callback(String nick, String oldNick) {
                        if (view == null) {
                            return;
                        }
                        if (nick != null && !nick.isEmpty()) {
                            view.titleName.setText(nick);
                        }
                    }
                });
            } else {
                break;
            }
        }

        // A copy, so reordering does not touch the call's own peer list.
        List<MTPeer> activePeers = new ArrayList<>(callController.call.peers());
        MTPeer ourPeer = callController.call.getOurPeer();
        if (ourPeer != null) {
            MTPeer inviter = callController.call.peerForUid(ourPeer.inviterUid);
            int inviterIdx = activePeers.indexOf(inviter);
            // Moves the inviter to the front. With peers [A, B, C] and inviter C at index 2, the
            // list becomes [C, A, B]. An index of 0 or -1 (not found) leaves the order as it is.
            if (inviterIdx > 0) {
                activePeers.add(0, activePeers.remove(inviterIdx));
            }
        }

        for (MTPeer peer : activePeers) {
            if (peer.uid == callController.serverManager.session.uid) {
                continue;
            }
            addUsersSpaceForUid(peer.uid, peer.nick);
        }
    }

    private void updateCallDuration() {
        // An ended call keeps the end text that updateStatusWithCall set.
        if (view == null || callController.call.status == CallState.ENDED) {
            return;
        }
        float callDurationTime = callController.call.callDuration();
        if (callDurationTime > 0) {
            // The float is cast to int before dividing. For 125.7 s this gives 125/60=2 and
            // 125%60=5, so "02:05". Zero or less leaves the current status text in place.
            view.callStateTitle.setText(String.format("%02d:%02d", ((int) callDurationTime / 60), ((int) callDurationTime % 60)));
        }
    }

    /**
     * Invite is allowed only when all three hold: the call has started, the call is unencrypted or
     * belongs to a group (groupId not 0), and the peer count is below the session's maxGroupSize.
     */
    private void updateInviteButton() {
        boolean enabled;
        MTCall call = callController.call;
        enabled = call.callDuration() > 0;
        enabled &= !call.isEncrypted() || call.groupId != 0;
        enabled &= call.peers().size() < callController.serverManager.session.maxGroupSize;

        if (view != null) {
            view.addPerson.setEnabled(enabled);
        }
    }

    /**
     * Same camera-availability rule as in startWithCallController, plus the requirement that the
     * call has started. The preview is also told whether video is enabled for the app.
     */
    private void updateVideoStatus() {
        if (view != null) {
            view.video.setEnabled(callController.call.callDuration() > 0f && UIApplication.isVideoEnabled()
                    && (view.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                    || view.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)));
            view.cameraPreview.updateCamera(UIApplication.isVideoEnabled());
        }
    }

    private void updateMainButtonsStateOnCallStatusChange(boolean state) {
        if (view != null) {
            view.updateDismissButtonOnCallStatusChange(state);
        }
    }

    /**
     * Re-derives speaker availability, fullscreen, proximity and status bar from the current video
     * state, then scales the encoder to the number of users shown.
     */
    private void updateVideoLayout() {
        if (view != null) {
            // Speaker can't be toggled while any video is shown, because video turns speaker
            // output on.
            view.speaker.setEnabled(!view.anyVideoActive());

            if (!view.anyVideoActive() && view.isFullscreenMode()) {
                view.setFullscreenMode(false, true);
            }

            proximitySensorDelegate.callViewControllerUpdateProximitySettings();

            if (viewDelegate != null) {
                viewDelegate.setNeedsStatusBarAppearanceUpdate();
            }
            // dynamic bitrate management
            int usersCount = view.usersCount();
            MTEncoderSize size = MTEncoderSize.MTEncoderSizeFull;
            int rate = 30;
            // Thresholds stack. 1 user gets Full at 30 fps, 2 get Half at 20, 3 to 5 get Quarter
            // at 10, and 6 or more get Octoer at 5.
            if (usersCount > 1) {
                size = MTEncoderSize.MTEncoderSizeHalf;
                rate = 20;
            }
            if (usersCount > 2) {
                size = MTEncoderSize.MTEncoderSizeQuarter;
                rate = 10;
            }
            if (usersCount > 5) {
                size = MTEncoderSize.MTEncoderSizeOctoer;
                rate = 5;
            }
            // The 15 fps cap only affects Full and Half sizes, because the smaller sizes already
            // run at 10 or below.
            if (isSlowDevice() && rate > 15) {
                rate = 15;
            }
            // Encoder size and rate are applied only when a video session exists. The camera
            // input, when present, gets the same rate.
            MTVideoSession session = callController.call.videoSession;
            if (session != null) {
                session.encoder.setSizeClass(size);
                session.encoder.setFrameRate(rate);
                MTVideoInput videoInput = session.getVideoInput();
                if (videoInput != null) {
                    videoInput.setFrameRate(rate);
                }
            }
        }
    }

    void updateLayoutAfterRotation() {
        Activity activity = UIApplication.getActivity();
        if (activity != null && view != null) {
            // Display rotation steps 0 to 3 become 0, 90, 180 or 270 degrees. 0 and 180 count as
            // portrait and get the grid layout. The camera gets the degrees so frames follow the
            // screen.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            boolean isPortrait = rotation % 180 == 0;
            view.setOrientation(isPortrait ? GroupCallMemberAvatarLayout.GRID_MODE : GroupCallMemberAvatarLayout.HORIZONTAL_MODE);
            if (videoInput != null) {
                videoInput.setRotationDegrees(rotation);
            }
        }
    }

    /**
     * Sets the status title from the call's state. For an ended call it also plays a failure sound
     * or a short vibration and schedules dismissal. For an answered call with at least two active
     * peers it ends ringing and switches the buttons to in-call mode.
     */
    private void updateStatusWithCall() {
        MTCall call = callController.call;
        String text;

        if (call.status == CallState.ENDED) {

            // SERVER shows the timeout text, BUSY and REJECTED have their own texts, and any other
            // reason, or no reason, shows the generic ended text.
            if (call.endCallReason != null) {
                switch (call.endCallReason) {
                    case SERVER:
                        text = UIApplication.localized(R.string.evtatro_timeout);
                        break;
                    case BUSY:
                        text = UIApplication.localized(R.string.evtatro_busy);
                        break;
                    case REJECTED:
                        text = UIApplication.localized(R.string.evtatro_rejected);
                        break;
                    default:
                        text = UIApplication.localized(R.string.evtatro_ended);
                        break;
                }
                // BUSY and REJECTED get the terminated sound and a 100 ms vibration. Other reasons
                // get only a 50 ms vibration.
                if (call.endCallReason == EndCallReason.BUSY || call.endCallReason == EndCallReason.REJECTED) {
                    beepAsFailed();
                } else {
                    vibrate(50);
                }

            } else {
                text = UIApplication.localized(R.string.evtatro_ended);
            }

            if (view != null) {
                if (!view.callStateTitle.getText().equals(text)) {
                    view.callStateTitle.setText(text);
                }
            }

            // Returns right after scheduling, so none of the in-call logic below runs for an ended
            // call.
            dismissAfterDelay();
            return;
        }

        if (call.status == CallState.ACTIVE) {
            if (callController.isOurCall()) {
                text = UIApplication.localized(R.string.evtatro_calling_outgoing);
            } else {
                text = UIApplication.localized(R.string.evtatro_calling_incoming);
            }
        } else {
            // Non-active states start with an empty title. The unanswered branch below replaces it
            // with the calling text, so only an answered, non-active call keeps it empty.
            text = "";
        }
        if (call.answered()) {
            // Answering alone is not enough. Ringing and ringing mode end only once at least two
            // peers are active.
            if (call.activePeers().size() > 1) {
                stopRingAndBeep();
                if (view != null) {
                    updateMainButtonsStateOnCallStatusChange(true);
                    updateVideoStatus();
                    updateInviteButton();
                    updateCallDuration();
                    if (view.isRingingMode()) {
                        view.setRingingMode(false);
                    }
                }
            }
            proximitySensorDelegate.callViewControllerUpdateProximitySettings();
        } else {
            if (callController.isOurCall()) {
                text = UIApplication.localized(R.string.evtatro_calling_outgoing);
            } else {
                text = UIApplication.localized(R.string.evtatro_calling_incoming);
            }
        }

        if (view != null) {
            if (!view.callStateTitle.getText().equals(text)) {
                view.callStateTitle.setText(text);
            }
        }
    }

    /**
     * Refreshes the UI and notification, then tells the service delegate the call has started.
     */
    @Override
    public void callControllerCallDidStart(MTCallController controller, MTCall call) {
        updateUI();
        updateStatusBarCallNotification();
        callServiceDelegate.callViewControllerCallDidStarted();
    }

    /**
     * Plays the answer animation and resets the ring gate to 0, so the next tick checks ringing or
     * beeping at once.
     */
    @Override
    public void callControllerCallDidAnswered(MTCallController controller, MTCall call) {
        if (view == null) {
            return;
        }
        view.root.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.startAnswerAnimation(true);
                }
            }
        });
        lastRingTimeInterval = 0;
    }

    @Override
    public void callControllerCallDidLinked(MTCallController controller, MTCall call) {
        if (view == null) {
            return;
        }
        view.root.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.startBottomIconBarAnimation(true, true);
                }
            }
        });
    }

    /**
     * An ACTIVE call is torn down at once. Other states wait one second so the end status stays
     * visible. updateUI may also schedule the delay; dismissScheduled keeps it to one.
     */
    @Override
    public void callControllerCallDidEnd(MTCallController controller, MTCall call) {
        updateUI();
        if (call.status == CallState.ACTIVE) {
            dismiss();
        } else {
            dismissAfterDelay();
        }
    }

    @Override
    public void callControllerCallDidFailed(MTCallController controller, MTCall call) {
        Log.i("evtatro", "Call failed!");
        updateUI();
    }

    @Override
    public void callControllerCallDidChange(MTCallController controller, MTCall call, List<MTPeer> addedPeers, List<Long> removedUids) {
        updateStatusBarCallNotification();

        if (view == null) {
            return;
        }

        for (MTPeer peer : addedPeers) {
            if (peer.uid == callController.serverManager.session.uid) {
                continue;
            }
            addUsersSpaceForUid(peer.uid, peer.nick);
        }

        for (long uid : removedUids) {
            view.removeSpaceViewForUid(uid);
        }

        // Any change in membership leaves fullscreen so the new layout can be seen.
        if (addedPeers.size() > 0 || removedUids.size() > 0) {
            view.setFullscreenMode(false, true);
        }

        updateUI();
    }

    @Override
    public MTAudioSession callControllerProvideAudioSession(MTCallController controller) {
        MTAndroidSpeaker speaker = new MTAndroidSpeaker();
        MTAndroidMicrophone mic = new MTAndroidMicrophone();

        MTAudioSession session = new MTAudioSession(mic, speaker);
        if (isSlowDevice()) {
            session.micCodec.turnOnReduceComplexity();
            Log.i("evtatro", "Note: reducing complexity for audio codec");
        }
        return session;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onAudioSignalChange(SparseArray<MTFramesData> streams) {
        if (view == null) {
            return;
        }

        if (proximitySensorDelegate.isScreenOff()) {
            return;
        }

        int size = streams.size();
        for (int i = 0; i < size; i++) {
            int key = streams.keyAt(i);
            MTFramesData frameData = streams.valueAt(i);
            // Streams are matched to peers by stream id. Streams with no peer or no avatar are
            // ignored.
            MTPeer peer = callController.call.peerForStreamId(key);
            if (peer != null) {
                AvatarView avatarView = view.avatarForUid(peer.uid);
                if (avatarView != null) {
                    double signalValue = frameData.averageSignalValue();
                    // Levels above 0.02 target a glow of 3 and quieter ones target 0. Each update
                    // moves 1/15 of the way: from 0 toward 3 gives 0.2, then 0.2+(3-0.2)/15≈0.387.
                    float update = signalValue > 0.02 ? 3.0f : 0;
                    float alpha = avatarView.getGlowIntensity();
                    alpha += (update - alpha) / 15;
                    avatarView.setGlowIntensity(alpha);
                }
            }
        }
    }

    @Override
    public void callControllerUidDidActivateVideo(MTCallController controller, long uid, boolean video) {
        Log.i("evtatro", String.format("Uid: %d switched camera to: %b", uid, video));
        if (view != null) {
            PersonViewLayout spaceView = view.getUserSpaceForUid(uid);
            if (spaceView != null) {
                // A null tag means no output exists yet for this space, so one is built to the
                // space's measured size, reusing any delegate saved for the uid.
                if (spaceView.getRoot().getTag() == null) {
                    MTMemberVideoView videoView = new MTMemberVideoView(new Point(spaceView.getRoot().getMeasuredWidth(), spaceView.getRoot().getMeasuredHeight()), (TextureView) spaceView.getVideo());
                    spaceView.getRoot().setTag(videoView);
                    MTVideoOutputDelegate outputDelegate = outputDelegateMap.get(uid);
                    if (outputDelegate != null) {
                        videoView.initVideoDelegate(outputDelegate);
                    }
                }
                MTVideoOutput videoView = (MTVideoOutput) spaceView.getRoot().getTag();
                if (videoView != null) {
                    if (video) {
                        videoView.start();
                    } else {
                        // Saves the delegate before stopping and clears the tag, so the next
                        // activation builds a fresh view with the same delegate.
                        outputDelegateMap.put(uid, videoView.videoDelegate);
                        videoView.stop();
                        spaceView.getRoot().setTag(null);
                    }
                }
                view.showVideoForUid(uid, video);
            }
        }
        // Restarts the 5-second auto-fullscreen wait only when video turns on.
        if (video) {
            lastFullscreenTimeInterval = System.currentTimeMillis();
        }
        switchToSpeaker(video);
        updateVideoLayout();
    }

    /**
     * Returns null when no view is attached or the uid has no space yet. Otherwise it reuses the
     * view stored in the root tag, or builds one the same way as callControllerUidDidActivateVideo.
     * Providing an output always forces the speaker on.
     */
    @Override
    public MTVideoOutput callControllerProvideVideoOutputForUid(MTCallController controller, long uid) {
        MTVideoOutput videoView = null;
        if (view != null) {
            PersonViewLayout spaceView = view.getUserSpaceForUid(uid);
            if (spaceView != null && spaceView.getRoot().getTag() == null) {
                videoView = new MTMemberVideoView(new Point(spaceView.getRoot().getMeasuredWidth(), spaceView.getRoot().getMeasuredHeight()), (TextureView) spaceView.getVideo());
                spaceView.getRoot().setTag(videoView);
                MTVideoOutputDelegate outputDelegate = outputDelegateMap.get(uid);
                if (outputDelegate != null) {
                    videoView.initVideoDelegate(outputDelegate);
                }
            } else if (spaceView != null) {
                videoView = (MTVideoOutput) spaceView.getRoot().getTag();
            }
        }
        // Supplying an output counts as a video event, so the auto-fullscreen wait restarts just
        // as it does on activation.
        lastFullscreenTimeInterval = System.currentTimeMillis();
        switchToSpeaker(true);
        updateVideoLayout();
        return videoView;
    }

    @Override
    public void callControllerPeerNotSupportCalls(MTCallController controller, MTCall call) {
        callServiceDelegate.callViewControllerPeerNotSupportCalls();
    }

    @Override
    public void callControllerDidDumpStats(MTCallController controller, LogCallRequest request) {
        if (view == null) {
            return;
        }

        if (callServiceDelegate.callViewControllerIsDebug()) {
            StringBuilder builder = new StringBuilder();
            Formatter f = new Formatter(builder);
            f.format("Mic processed: %d s/s\n", request.micProcessed);
            f.format("Speaker processed: %d s/s\n", request.speakerProcessed);
            f.format("Spkr lost: %d\n", request.speakerLost);
            f.format("MTU: %d\n", request.mtu);

            for (StreamStat statObject : request.audioStreamStats) {
                f.format("A-#%s: %s / %s ms\njit: %s/%s, dup: %s, lost %s/%s, (%s)\n", statObject.streamKey, statObject.ip, statObject.ping.intValue(), statObject.jitCount, statObject.jitReserved, statObject.dupPackets, statObject.lostPackets, statObject.processedPackets, statObject.statsLossPercent);
                f.format("%s\n", statObject.jitFillingString);
            }

            for (StreamStat statObject : request.videoStreamStats) {
                f.format("V-#%s: %s / %s ms\njit: %s/%s, dup: %s, lost %s/%s, (%s)\n", statObject.streamKey, statObject.ip, statObject.ping.intValue(), statObject.jitCount, statObject.jitReserved, statObject.dupPackets, statObject.lostPackets, statObject.processedPackets, statObject.statsLossPercent);
                f.format("%s\n", statObject.jitFillingString);
            }

            SessionStat audioSessionStat = request.audioSessionStat;
            if (audioSessionStat != null) {
                f.format("Audio bitrate: %s b/s + %s%%\n", audioSessionStat.bitrate, audioSessionStat.targetLossPercent);
                // Prints allowed/available as 1 or 0. " [ACT]" is added only when both are true,
                // for example "Audio p2p: 1/1 [ACT]".
                f.format("Audio p2p: %d/%d%s\n", audioSessionStat.p2p_allowed ? 1 : 0, audioSessionStat.p2p_available ? 1 : 0, (audioSessionStat.p2p_allowed && audioSessionStat.p2p_available) ? " [ACT]" : "");
                f.format("Audio In: %dp/s, %dkbps\n", audioSessionStat.inPackets, audioSessionStat.inBytes);
                f.format("Audio Out: %dp/s, %dkbps\n", audioSessionStat.outPackets, audioSessionStat.outBytes);
            }
            SessionStat videoSessionStat = request.videoSessionStat;
            if (videoSessionStat != null) {
                f.format("Video bitrate: %d kb/s\n", videoSessionStat.bitrate);
                f.format("Video p2p: %d/%d%s\n", videoSessionStat.p2p_allowed ? 1 : 0, videoSessionStat.p2p_available ? 1 : 0, (videoSessionStat.p2p_allowed && videoSessionStat.p2p_available) ? " [ACT]" : "");
                f.format("Video In: %dp/s, %dkbps\n", videoSessionStat.inPackets, videoSessionStat.inBytes);
                f.format("Video Out: %dp/s, %dkbps\n", videoSessionStat.outPackets, videoSessionStat.outBytes);
            }

            // Replaces the whole debug text on each dump, not appending to it.
            view.infoText.setText(builder);
        }
    }

    /**
     * Rotation is allowed only once the call has started and either the speaker is on or any video
     * is shown.
     */
    boolean isRotationAllowed() {
        return callController.call.callDuration() > 0 && (callController.call.audioSession.isSpeakerOn() || (view != null && view.anyVideoActive()));
    }

    /**
     * An incoming call that hasn't started yet, judged by zero duration.
     */
    private boolean isIncomingCallAwait() {
        return !callController.isOurCall() && callController.call.callDuration() == 0;
    }

    /**
     * Proximity monitoring is needed only during an ongoing or outgoing earpiece call with no
     * video, while the app is in the foreground.
     */
    public boolean isProximityMonitoringRequired() {
        return !isIncomingCallAwait() && !isRotationAllowed() && !UIApplication.sharedApplication().isBackgrounded();
    }

    @Override
    public void callViewDidFullscreenModeChanged() {
        if (view != null) {
            lastFullscreenTimeInterval = System.currentTimeMillis();
            if (view.anyVideoActive() && view.isFullscreenMode()) {
                view.setFullscreenMode(false, true);
            }
        }
        if (viewDelegate != null) {
            viewDelegate.setNeedsStatusBarAppearanceUpdate();
        }
    }

    @Override
    public void callViewDidGreenButtonPressed() {
        Log.i("evtatro", "Green button pressed");
        if (viewDelegate != null) {
            List<WeakReference<MTCallViewController>> callControllers = callServiceDelegate.getCallViewControllers();
            for (WeakReference<MTCallViewController> weakReference : callControllers) {
                // Entries whose referent is gone return null and are skipped.
                MTCallViewController controller = weakReference.get();
                if (controller != null && controller.callController.call.callId != callController.call.callId) {
                    controller.callViewDidRedButtonPressed();
                }
            }
        } else {
            proximitySensorDelegate.callViewControllerUpdateProximitySettings();
        }

        callController.answerCall();
    }

    /**
     * Turns the camera off when pausing by running the same toggle as the camera button.
     */
    public void onPause() {
        if (view == null) {
            return;
        }
        if (view.video.isActivated()) {
            callViewDidCameraButtonPressed();
        }
    }

    @Override
    public void callViewDidRedButtonPressed() {
        Log.i("evtatro", "Red button pressed");
        callController.endCall();
        dismissAfterDelay();
    }

    @Override
    public void callViewDidInfoButtonPressed() {
        if (view == null) {
            return;
        }
        if (callServiceDelegate.callViewControllerIsDebug()) {
            // Flips the info icon's activated state, and the info panel's visibility follows it.
            view.infoIcon.setActivated(!view.infoIcon.isActivated());
            view.infoContainer.setVisibility(view.infoIcon.isActivated() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void callViewDidMuteButtonPressed() {
        MTAudioSession audioSession = callController.call.audioSession;
        // Toggles the mute state, then reads it back from the session so the button shows the
        // state the session holds.
        audioSession.setMicMuted(!audioSession.getMicMuted());
        if (view != null) {
            view.updateMuteButtonOnMicMuteChange(audioSession.getMicMuted());
        }
    }

    @Override
    public void callViewDidInviteButtonPressed() {
        callServiceDelegate.callViewControllerInviteWindowDidRequested(callController);
    }

    @Override
    public void callViewDidCameraButtonPressed() {
        callController.startVideoSessionIfNeeded();

        MTVideoSession videoSession = callController.call.videoSession;
        if (videoSession == null) {
            return;
        }

        if (view != null) {
            view.video.setActivated(!view.video.isActivated());

            if (view.video.isActivated()) {
                // The camera object is made once and reused across toggles, so the back/front
                // choice lives on the same instance.
                if (videoInput == null) {
                    videoInput = new MTAndroidCamera();
                }
                videoSession.setVideoInput(videoInput);
                view.setOwnUserCameraEnabled(true);
                view.cameraPreview.setCamera(videoInput);
                // Each new start opens the front camera (switchCamera(false)), and the rotation is
                // applied right after.
                view.cameraPreview.switchCamera(false);
                updateLayoutAfterRotation();
                switchToSpeaker(true);
            } else {
                view.setOwnUserCameraEnabled(false);
                view.cameraPreview.stopCamera();
                videoSession.setVideoInput(null);
                switchToSpeaker(false);
            }
        }
        lastFullscreenTimeInterval = System.currentTimeMillis();
        updateVideoLayout();
    }

    @Override
    public void callViewDidSpeakerButtonPressed() {
        if (view == null) {
            return;
        }
        switchToSpeaker(!view.speaker.isActivated());
    }

    @Override
    public void callViewDidChangeCameraPressed() {
        if (videoInput != null && view != null) {
            view.cameraPreview.switchCamera(!videoInput.backCameraActive());
        }
    }

    /**
     * Switches output off the UI thread through UIApplication.runAsync. Echo cancelling is on only
     * with the speaker. The button update is posted back through the view because it touches
     * widgets.
     */
    private void switchToSpeaker(final boolean speaker) {
        if (callController.call.audioSession == null) {
            return;
        }
        UIApplication.runAsync(new Runnable() {
            @Override
            public void run() {
                callController.call.audioSession.switchOutputToSpeaker(speaker);
                callController.call.audioSession.setEchoCancellingEnabled(speaker);
                // The view is checked once before posting and again inside the post, because it
                // can be detached between the two.
                if (view != null) {
                    view.speaker.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateSpeakerButtonOnSpeackerChange(speaker);
                            }
                            if (viewDelegate != null) {
                                viewDelegate.setNeedsStatusBarAppearanceUpdate();
                            }
                        }
                    });
                }
                proximitySensorDelegate.callViewControllerUpdateProximitySettings();
            }
        });
    }

    /**
     * Schedules dismiss one second later. The flag makes later calls no-ops, so at most one
     * delayed dismiss is queued.
     */
    private void dismissAfterDelay() {
        if (dismissScheduled) {
            return;
        }

        dismissScheduled = true;
        UIApplication.runOnUIAfter(1000, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Teardown order: stop tones, remove this call from the service's list, release all cached
     * players, start the exit animation (which calls finish when done), detach from and stop the
     * controller, drop the timer, then restore speaker mode, update proximity and hide
     * notifications.
     */
    private void dismiss() {
        stopRingAndBeep();

        List<WeakReference<MTCallViewController>> callControllers = callServiceDelegate.getCallViewControllers();
        for (int i = 0; i < callControllers.size(); i++) {
            MTCallViewController controller = callControllers.get(i).get();
            // Matches by callId, so entries for the same call held by other controller objects are
            // removed too.
            if (controller != null && controller.callController.call.callId == callController.call.callId) {
                callControllers.remove(i);
            }
        }

        for (int i = 0; i < mediaPlayerCache.size(); i++) {
            SimpleMediaPlayer player = mediaPlayerCache.valueAt(i);
            if (player != null) {
                player.release();
            }
        }

        // An active call uses the answered-state exit animation. Other states also hide the bottom
        // icon bar. Without a view, finish runs at once.
        if (callController.call.status == CallState.ACTIVE) {
            if (view != null) {
                view.startDismissOnAnswerAnimation(true, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            if (view != null) {
                view.startBottomIconBarAnimation(false, true);
                view.startDismissOnCallAnimation(true, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }

        callController.setCallControllerDelegate(null);
        callController.stopCall();

        if (timer != null) {
            timer.removeUpdate(callback);
            timer = null;
        }

        // Runs after stopCall so the speaker mode stored before the call is restored last.
        callController.call.audioSession.restoreSpeakerMode();
        proximitySensorDelegate.callViewControllerUpdateProximitySettings();
        hideCallNotify();
    }

    /**
     * Runs when the exit animation ends, or at once without a view. It removes the call from the
     * list again, reports the end to the service and destroys the window when one is set.
     */
    private void finish() {
        closeCallViewController();
        callServiceDelegate.callViewControllerCallDidEnded(callController);
        if (viewDelegate != null) {
            viewDelegate.destroyWindow();
        }
    }

    /**
     * Same callId removal as in dismiss, run again here because finish may come later, after an
     * animation.
     */
    private void closeCallViewController() {
        List<WeakReference<MTCallViewController>> callControllers = callServiceDelegate.getCallViewControllers();
        for (int i = 0; i < callControllers.size(); i++) {
            MTCallViewController controller = callControllers.get(i).get();
            if (controller != null && controller.callController.call.callId == callController.call.callId) {
                callControllers.remove(i);
            }
        }
    }

    /**
     * Returns false in every case, so the 15 fps cap and the reduced-complexity audio codec are
     * not applied.
     */
    private boolean isSlowDevice() {
        return false;
    }
}
