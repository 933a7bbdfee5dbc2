/*
 * Sends a photo chat message in two steps. First the image file is uploaded as multipart form data
 * to the private photo upload URL, and the JSON reply is converted into a storage id. Then the
 * photo payload, with that storage id set, is sent through the chat service. The request acts as
 * the upload's progress listener and forwards each report to an optional outside listener. The
 * base class then updates the local message row with the returned id.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import android.text.TextUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.model.Id;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingPhotoMessagePayload;
import gs.kama.myfriends.app.api.network.http.DefaultHttpClient;
import gs.kama.myfriends.app.api.network.model.BatchResult;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.request.CountingFileRequestBody;
import gs.kama.myfriends.app.api.network.request.ProgressListener;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.util.TypeUtils;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import retrofit.converter.Converter;

public class ChatOutgoingPhotoMessage extends ChatOutgoingMessage implements ProgressListener {

    /**
     * May be null; in that case no upload happens and sending fails unless a storage id is already
     * known.
     */
    private final File mUploadFile;
    /**
     * Zero means "not uploaded yet". Once it is set, a repeated getMessageId call skips the upload
     * and reuses it.
     */
    private long mStorageId;
    /**
     * Optional; when it is null, progress reports are dropped.
     */
    private ProgressListener mProgressListener;

    public ChatOutgoingPhotoMessage(String opponentId, ChatOutgoingPhotoMessagePayload messagePayload, File uploadFile) {
        super(opponentId, messagePayload);
        mUploadFile = uploadFile;
        mStorageId = 0;
    }

    @Override
    public Long getMessageId() throws Exception {
        // Uploading happens only once per request instance; a retry after a failed send reuses the
        // stored id.
        if (mStorageId == 0 && mUploadFile != null) {
            mStorageId = uploadFile(mUploadFile, getConverter());
        }
        // Covers both a missing file and an upload that returned id 0.
        if (mStorageId == 0) {
            throw new IOException("Cannot upload file, no storage id.");
        }
        ChatOutgoingPhotoMessagePayload photoMessage = (ChatOutgoingPhotoMessagePayload) mMessagePayload;
        // The storage id is written into the shared payload object before the send.
        photoMessage.setStorageId(mStorageId);
        return getService().sendPhotoMessage(mOpponentId, photoMessage).get();
    }

    @Override
    public void transferred(long num, long total, Object tag) {
        if (mProgressListener != null) {
            mProgressListener.transferred(num, total, tag);
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * Posts the file with a fixed JPEG filename and content type, together with the comma-joined
     * ids of the users allowed to see it. It then parses the reply body as Result<Id> with the
     * request's converter and returns the id.
     */
    private long uploadFile(File file, Converter converter) throws Exception {
        L.i("Uploading file: " + file.getAbsolutePath() + ", size: " + file.length());
        OkHttpClient client = DefaultHttpClient.newInstance();
        String url = Config.Api.PRIVATE_PHOTO_UPLOAD_URL;
        // Access is limited to the opponent and the current account; for example, ids "a" and "b"
        // are sent as "a,b".
        String[] photoAllowedUserIds = new String[]{mOpponentId, AccountUtils.getCurrentUserId()};
        L.i("Photo allowed users: " + Arrays.toString(photoAllowedUserIds));
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"user_photo.jpg\""),
                        new CountingFileRequestBody(MediaType.parse("image/jpeg"), file, this))
                .addFormDataPart("userIds", TextUtils.join(",", photoAllowedUserIds))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // The body is closed before throwing so that the connection is released.
            response.body().close();
            throw new IOException("Uploading photo failed: " + response);
        }
        String body = response.body().string();
        L.d("Uploading result: " + body);
        // The unchecked cast relies on the converter returning a Result<Id> for the parameterized
        // type given.
        return ((Result<Id>) converter.fromBody(new BatchResult.TypedJsonString(body),
                TypeUtils.parameterize(Result.class, Id.class))).get().getId();
    }

}
