/*
 * Talks to the server about actions: uploadFile posts a photo as a multipart form and yields the
 * stored id, and uploadAction sends the action through the Retrofit ActionApiService. Each call
 * creates its own MfObservable and returns it at once. The value arrives later, from the executor
 * callback for uploads or from the Retrofit callback for actions. Upload failures arrive as null
 * and action failures as the RetrofitError, so observers must check the type of what they receive.
 */
package gs.kama.myfriends.app.clean.data.action.datasource;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.model.Id;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.network.http.DefaultHttpClient;
import gs.kama.myfriends.app.api.network.model.BatchResult;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.api.util.TypeUtils;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.util.L;

import java.io.File;
import java.util.Observable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.JacksonConverter;

class ActionCloudDataSource implements IActionDataSource{

    private ActionApiService mApiService;

    public ActionCloudDataSource() {
        mApiService = NetworkService.createDefaultRestAdapter().create(ActionApiService.class);
    }

    @Override
    public Observable uploadFile(File uploadFile) {
        MfObservable observable = new MfObservable();
        MFExecutor executor = new MFExecutor();
        // doUpload runs on a new MFExecutor, and its Long result is forwarded as-is to observers;
        // that result is null on any failure.
        executor.submit(() -> doUpload(uploadFile), result -> {
            observable.setChanged();
            observable.notifyObservers(result);
        });
        return observable;
    }

    @Override
    public Observable uploadAction(ActionBody.Action action) {
        MfObservable mfObservable = new MfObservable();
        mApiService.createAction(action, new Callback<Result<ActionWrapper>>() {
            @Override
            public void success(Result<ActionWrapper> actionResult, Response response) {
                mfObservable.setChanged();
                // A null Result is reported as null; otherwise the ActionWrapper unwrapped by
                // get() is sent.
                if (actionResult!=null){
                    mfObservable.notifyObservers(actionResult.get());
                } else{
                    mfObservable.notifyObservers(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mfObservable.setChanged();
                // The RetrofitError itself is the notified value, unlike uploadFile, which reports
                // failure as null.
                mfObservable.notifyObservers(error);
            }
        });
        return mfObservable;
    }

    /**
     * Returns the id the server assigns to the uploaded file, or null if the response is
     * unsuccessful or anything throws, including a parse error or a missing result.
     */
    private Long doUpload(File file){
        JacksonConverter converter = new JacksonConverter(NetworkService.getObjectMapper());
        OkHttpClient client = DefaultHttpClient.newInstance();
        String url = Config.Api.PUBLIC_PHOTO_UPLOAD_URL;

        // Builds one form part named file, with a fixed file name and the image/jpeg type,
        // whatever the file's real content is.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"user_photo.jpg\""),
                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        com.squareup.okhttp.Response response;
        Long photoId = null;
        try {
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() consumes the body, so the body can be read only once.
                final String jsonBody = response.body().string();
                L.d("Uploading result: " + jsonBody);
                // fromBody returns Object, hence the unchecked cast; the type is built as
                // Result<Id> so Jackson knows the generic parameter.
                Result<Id> result = (Result<Id>) converter.fromBody(
                        new BatchResult.TypedJsonString(jsonBody),
                        TypeUtils.parameterize(Result.class, Id.class));
                photoId = result.get().getId();
            } else {
                // Closing the unread body lets the OkHttp client release the connection.
                response.body().close();
            }
        } catch (Exception e) {
            // upload failures are reported as a null id
        }
        return photoId;
    }


}
