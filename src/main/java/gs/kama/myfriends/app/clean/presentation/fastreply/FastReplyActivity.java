/*
 * Small reply screen opened from a chat notification. The intent extras carry "message" as a name,
 * a colon and the text, plus "opponentId". The send button is enabled only while the input is
 * non-empty. Sending posts the text through its own spice manager; on success or failure the
 * unread-chats notification is rebuilt silently and the screen closes. Opening the main app
 * forwards all of the extras unchanged.
 */
package gs.kama.myfriends.app.clean.presentation.fastreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingCommonMessagePayload;
import gs.kama.myfriends.app.api.network.request.chats.ChatOutgoingCommonMessage;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.fcm.notifications.NotificationHandlerFactory;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class FastReplyActivity
        extends AppCompatActivity implements View.OnClickListener {
    private static final int CHAT_MESSAGE_NAME_INDEX = 0;
    private static final int CHAT_MESSAGE_MESSAGE_INDEX = 1;
    private static final String CHAT_MESSAGE_SPLIT_SYMBOL = ":";
    /**
     * Intent extras kept for sending, for forwarding to the main activity and for rebuilding the
     * notification; updateNotification adds keys to this same bundle.
     */
    private Bundle mExtras;

    private EditText mMessage;
    private View mSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fast_reply);

        mExtras = getIntent().getExtras();
        // split only at the first separator so colons inside the message text are kept
        final String[] nameMessage = mExtras.getString("message").split(CHAT_MESSAGE_SPLIT_SYMBOL, 2);
        // Example: "Team: meet at 5:30" gives the toolbar title "Team" and the shown message "meet
        // at 5:30".
        final String profileToolbarName = nameMessage[CHAT_MESSAGE_NAME_INDEX].trim();
        final String profileMessage = nameMessage[CHAT_MESSAGE_MESSAGE_INDEX].trim();

        mMessage = (EditText) findViewById(R.id.fast_reply_message);
        mMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // TextUtils.isEmpty is true for null or zero length, so whitespace-only text still
                // enables sending.
                if (TextUtils.isEmpty(editable)) {
                    mSend.setEnabled(false);
                } else {
                    mSend.setEnabled(true);
                }
            }
        });
        findViewById(R.id.fast_reply_button_mf).setOnClickListener(this);
        findViewById(R.id.fast_reply_button_close).setOnClickListener(this);
        mSend = findViewById(R.id.fast_reply_send);
        mSend.setOnClickListener(this);
        // Starts disabled because the field starts empty and the watcher runs only on later
        // changes.
        mSend.setEnabled(false);
        // Tapping the background closes the screen, the same as the close button.
        findViewById(R.id.fast_reply_root).setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.fast_reply_toolbar);
        toolbar.setTitle(profileToolbarName);

        ((TextView) findViewById(R.id.message)).setText(profileMessage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fast_reply_send:
                performSendMessage();
                break;
            case R.id.fast_reply_button_mf:
                performMoveToMf();
                break;
            case R.id.fast_reply_button_close:
            case R.id.fast_reply_root:
                finish();
                break;
        }
    }

    private void performSendMessage() {
        final String message = mMessage.getText().toString();

        // Each reply gets a fresh correlation id.
        final ChatOutgoingCommonMessagePayload chatOutgoingCommonMessagePayload = new ChatOutgoingCommonMessagePayload(
                ChatMessage.generateCorrelationId(),String.valueOf(message));

        final ChatOutgoingCommonMessage chatOutgoingCommonMessage = new ChatOutgoingCommonMessage(
                mExtras.getString("opponentId"), chatOutgoingCommonMessagePayload);

        // A new manager is started for each send and bound to this activity. Each callback hands
        // it to stopAfterListener before calling finish.
        final SpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        spiceManager.start(FastReplyActivity.this);
        spiceManager.execute(chatOutgoingCommonMessage, new RequestListener<Long>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // On failure the notification is rebuilt without noReply.
                updateNotification(mExtras, FastReplyActivity.this);
                DefaultSpiceManager.stopAfterListener(spiceManager);
                finish();
            }

            @Override
            public void onRequestSuccess(Long response) {
                TrackingHelper.measureEventWroteMessage();
                // Set before updateNotification so the parser sees the reply flag in the same
                // bundle.
                mExtras.putBoolean("noReply", true);
                updateNotification(mExtras, FastReplyActivity.this);
                GoogleAnalyticsEventSender.getInstance().chatsMessageSent();
                DefaultSpiceManager.stopAfterListener(spiceManager);
                finish();
            }
        });
    }

    private void performMoveToMf() {
        // The main activity receives every original extra, including opponentId and message.
        finish();
        Intent intent = new Intent(this, MFMainActivity.class);
        intent.putExtras(mExtras);
        startActivity(intent);
    }

    private void updateNotification(Bundle extras, Context context) {
        // An empty bundle is skipped. Otherwise sound and vibrate are set to the string "false"
        // and force to true, and the bundle is then parsed by the UNREAD_CHATS handler.
        if (!extras.isEmpty()) {
            extras.putString("sound", "false");
            extras.putString("vibrate", "false");
            extras.putBoolean("force", true);
            NotificationHandlerFactory.create(context, MessageType.UNREAD_CHATS).parse(extras);
        }
    }
}
