/*
 * Decodes the response of one batched server call and hands each queued task its own result. The
 * constructor reads the body once into a map from task name to that task's raw JSON. It then
 * decodes each task's entry as a Result of the task's result type and stores either the value or
 * the conversion error on the task. Results are therefore ready as soon as the object is built.
 */
package gs.kama.myfriends.app.api.network.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import gs.kama.myfriends.app.api.exception.ServiceErrorException;
import gs.kama.myfriends.app.api.network.request.BatchTask;
import gs.kama.myfriends.app.api.util.TypeUtils;
import gs.kama.myfriends.app.util.L;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;

public class BatchResult {

    private final List<BatchTask> mRequestList;
    private final Converter mConverter;
    /**
     * Holds one entry per top-level response property except "errors", keyed by property name,
     * with the value's JSON text.
     */
    private final Map<String,String> mJsonContent;

    public BatchResult(List<BatchTask> requests, Response response, Converter converter) throws ConversionException {
        mRequestList = requests;
        mConverter = converter;
        // Decoding into JsonResponse throws if the body has a top-level "errors" property, and
        // then no task gets a result.
        mJsonContent = ((JsonResponse)converter.fromBody(response.getBody(), JsonResponse.class)).getContent();

        // Must run after mJsonContent is set, because parse reads it for every task.
        parseResult();
    }

    public List<BatchTask> getRequestList() {
        return mRequestList;
    }

    /**
     * Linear search that returns the first task with an equal name, or null for an empty name or
     * no match. T is not checked against the task's real result type.
     */
    @SuppressWarnings("unchecked")
    public <T> BatchTask<T> getRequest(String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return null;
        }

        BatchTask<T> task;
        for (BatchTask item : mRequestList) {
            task = item;
            if (taskName.equals(task.getName())) {
                return task;
            }
        }
        return null;
    }

    /**
     * A ConversionException only fails its own task: it is logged, stored on that task, and the
     * loop goes on with the rest.
     */
    @SuppressWarnings("unchecked")
    private void parseResult() {
        Object result;
        for (BatchTask task : mRequestList) {
            try {
                result = parse(task.getName(), task.getResultType());
                task.setResult(result);
            } catch (ConversionException e) {
                L.w("Batch result exception", e);
                task.setThrowable(e);
            }
        }
    }

    private <T> T parse(String taskName, Class<T> resultType) throws ConversionException {
        // With no content or no entry for the task, null is returned and the task ends with a null
        // result and no throwable.
        if (mJsonContent == null || mJsonContent.isEmpty()) {
            return null;
        }

        String json = mJsonContent.get(taskName);

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        TypedJsonString typedString = new TypedJsonString(json);
        // Each entry is decoded as Result of the task's type, so a per-task "errors" property goes
        // through Result's error handling. For example, Result with Profile would unwrap "result"
        // into a Profile.
        Type type = TypeUtils.parameterize(Result.class, resultType);
        Result r = (Result)mConverter.fromBody(typedString, type);

        return (T)r.get();
    }

    @Override
    public String toString() {
        return "BatchResult{" + mJsonContent + "}";
    }

    /**
     * Re-wraps a JSON string as a UTF-8 JSON body so the converter can decode a single batch
     * entry.
     */
    public static class TypedJsonString extends TypedByteArray {

        public TypedJsonString(String json) {
            super("application/json; charset=UTF-8", convertToBytes(json));
        }

        private static byte[] convertToBytes(String s) {
            try {
                return s.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String toString() {
            try {
                return "TypedJsonString[" + new String(getBytes(), "UTF-8") + "]";
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError("Must be able to decode UTF-8");
            }
        }
    }

    /**
     * Body shape used only here: "errors" goes to the creator, and every other property lands in
     * content.
     */
    private static class JsonResponse {

        private final Map<String,String> content = new HashMap<String, String>();

        @JsonCreator
        public JsonResponse(@JsonProperty("errors") List<Error> errors) throws ServiceErrorException {
            if (errors != null) {
                throw new ServiceErrorException(errors);
            }
        }

        /**
         * Jackson calls this for each property not bound by the creator. The node's toString gives
         * its JSON text for later decoding.
         */
        @JsonAnySetter
        public void handleUnknownProperties(String key, JsonNode value) {
            content.put(key, value.toString());
        }

        public Map<String, String> getContent() {
            return content;
        }
    }
}
