/*
 * Uploads a photo as a multipart form post to a fixed upload URL and reads a storage id from the
 * JSON reply. It then creates an action carrying that storage id through the action service. The
 * storage id is kept on the instance, so if creating the action fails and loadData runs again, the
 * file is not uploaded a second time. An action set beforehand is reused, but its storage id is
 * always overwritten.
 */
package gs.kama.myfriends.app.api.network.request.action;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.model.Id;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.network.http.DefaultHttpClient;
import gs.kama.myfriends.app.api.network.model.BatchResult;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.api.util.TypeUtils;
import gs.kama.myfriends.app.util.L;

import java.io.File;
import java.io.IOException;

import retrofit.converter.Converter;

public class UploadPhotoRequest extends BaseRequest<ActionWrapper, ActionApiService> {

    public static final String ERROR_PHOTO_INVALID_SIZE = "photoInvalidSize";

    private File mUploadFile;
    private ActionBody.Action mAction;
    private long mStorageId;

    public UploadPhotoRequest(final File uploadFile) {
        super(ActionWrapper.class, ActionApiService.class);
        mUploadFile = uploadFile;
        // Zero means no upload has succeeded yet.
        mStorageId = 0;
    }

    public ActionBody.Action getAction() {
        return mAction;
    }

    public void setAction(ActionBody.Action action) {
        mAction = action;
    }

    @Override
    public ActionWrapper loadData() throws Exception {

        if (mStorageId == 0 && mUploadFile != null) {
            mStorageId = uploadFile(mUploadFile, getConverter());
        }
        // Reached with zero when no file was given, so the request fails here before any action is
        // created.
        if (mStorageId == 0) {
            throw new IOException("Cannot upload file, no storage id.");
        }

        if (mAction == null) {
            mAction = new ActionBody.Action();
        }
        mAction.setStorageId(mStorageId);
        return getService().createAction(mAction).get();
    }

    /**
     * Every file is sent as "user_photo.jpg" with type image/jpeg, whatever its real name or
     * format.
     */
    public static long uploadFile(final File file, final Converter converter) throws Exception {
        final OkHttpClient client = DefaultHttpClient.newInstance();
        final String uploadUrl = Config.Api.PUBLIC_PHOTO_UPLOAD_URL;
        final String fileName = "user_photo.jpg";
        final MediaType mediaType = MediaType.parse("image/jpeg");

        final MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + fileName + "\""), RequestBody.create(mediaType, file));

        final Request request = new Request.Builder()
                .url(uploadUrl)
                .post(multipartBuilder.build())
                .build();

        final Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // The body is closed before throwing so the HTTP connection is released.
            response.body().close();
            throw new IOException("Uploading avatar failed: " + response);
        }

        final String body = response.body().string();
        L.d("Uploading result: " + body);

        // The reply is parsed as a Result wrapping an Id; TypeUtils.parameterize builds that
        // generic type for the converter.
        final Result<Id> result = (Result<Id>) converter.fromBody(new BatchResult.TypedJsonString(body), TypeUtils.parameterize(Result.class, Id.class));

        return result.get().getId();
    }

}
