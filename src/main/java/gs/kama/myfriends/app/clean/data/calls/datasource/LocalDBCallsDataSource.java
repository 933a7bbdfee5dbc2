/*
 * Records an ended call as a call-history chat message in the local ORMLite database; every other
 * operation of the interface throws UnsupportedOperationException. callDidEnded hands the work to
 * an MFExecutor. performSuccessCallSave then finds the chat through an earlier message from the
 * opponent, saves the history entry and signals changes on the chat URIs.
 */
package gs.kama.myfriends.app.clean.data.calls.datasource;

import android.util.Log;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.stmt.QueryBuilder;

import gs.kama.myfriends.app.api.model.calls.CallStateResult;
import gs.kama.myfriends.app.api.model.chats.CallHistoryChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.calls.CallData;
import gs.kama.myfriends.app.calls.SystemMessageType;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.util.DbUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Observable;

class LocalDBCallsDataSource implements ICallsDataSource {
    private static final String TAG = "evtatro LocalDB";
    private static final String RESULT_OK = "ok";

    /**
     * One executor per source instance, reused for every save.
     */
    private MFExecutor mExecutor;

    public LocalDBCallsDataSource() {
        mExecutor = new MFExecutor();
    }

    @Override
    public Observable setCallPermissions(long ourId, long opponentId, String state) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable requestCallPermissionsStatus(String token, String platformId, String appId,
                                                   long userId, long opponentUserId) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable onLogin(String login) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable updatePermissionForUser(long userId, ArrayList<String> permissions) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable saveCallStateResult(CallStateResult callStateResult) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable getCallPermissionStatusForUser(long userId) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public void callDidEnded(CallData callData) {
        if (callData == null) {
            Log.e(TAG, "callDidEnded with empty data");
            return;
        }

        // No result callback is given, so the status string from the save is discarded.
        mExecutor.submit(
                () -> performSuccessCallSave(callData),
                null
        );
    }

    /**
     * Returns ok when a history message was saved, null when nothing was saved, or the
     * SQLException message on a database error.
     */
    private String performSuccessCallSave(CallData callData) {
        try {
            DefaultDatabaseHelper defaultDatabaseHelper = DefaultDatabaseHelper.getInstance(AppContext.getContext());
            QueryBuilder queryBuilder = defaultDatabaseHelper.getDao(ChatMessage.class).queryBuilder();
            // A message already stored under the call id means this call was already recorded, so
            // no second entry is written.
            queryBuilder.where().eq("message_id", callData.mCallId);
            ChatMessage oldChatMessage = (ChatMessage) queryBuilder.queryForFirst();

            String resultStatus = null;
            if(oldChatMessage == null) {
                // The chat id comes from a message sent by the opponent; if none is found, no
                // history entry is saved because there is no chat to attach it to.
                queryBuilder.where().eq("from_user_id", callData.mOpponentUserId);
                oldChatMessage = (ChatMessage) queryBuilder.queryForFirst();
                if (oldChatMessage != null) {
                    // The recipient is whichever participant did not start the call: with our id 5
                    // and opponent 9, a call from 5 goes to 9 and a call from 9 goes to 5.
                    ChatMessage.save(defaultDatabaseHelper,
                            new CallHistoryChatMessage.Builder()
                                    .setId(callData.mCallId)
                                    .setChatId(oldChatMessage.getChatId())
                                    .setFromUserId(String.valueOf(callData.mFromUserId))
                                    .setToUserId(String.valueOf(callData.mFromUserId == callData.mOurUserId
                                            ? callData.mOpponentUserId : callData.mOurUserId))
                                    .setMessage(SystemMessageType.createCallSuccessMessage(callData.mCallDuration))
                                    .setDateTime(callData.mDateTime)
                                    .build());
                    resultStatus = RESULT_OK;
                    // Signals changes on both the chats and the chat messages URIs after the
                    // insert.
                    DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
                    DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
                }
            }
            return resultStatus;
        } catch (SQLException exc) {
            Log.e(TAG, "Error updating chat id for chat message.", exc);
            return  exc.getMessage();
        }
    }
}
