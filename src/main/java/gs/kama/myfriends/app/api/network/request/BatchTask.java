/*
 * One sub-request of a batch: a URL under "/api/", a name that keys its entry in the batch
 * response, and the result type to decode. After BatchResult runs, it holds either the decoded
 * result or the conversion error.
 */
package gs.kama.myfriends.app.api.network.request;

public class BatchTask<RESULT> {

    private final String mUrl;
    private final String mName;
    private final Class<RESULT> mResultType;

    private RESULT mResult;
    private Throwable mThrowable;

    public BatchTask(String url, Class<RESULT> resultType) {
        // The default name comes from the unprefixed URL's hash. For example, "users/5" and
        // "/api/users/5" end with the same URL but get different names.
        this(url, "task" + url.hashCode(), resultType);
    }

    public BatchTask(String url, String name, Class<RESULT> resultType) {
        // For example, "users/5" becomes "/api/users/5", while "/api/users/5" is kept as is.
        mUrl = url.startsWith("/api/") ? url: "/api/" + url;
        mName = name;
        mResultType = resultType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }

    public Class<?> getResultType() {
        return mResultType;
    }

    public RESULT getResult() {
        return mResult;
    }

    public void setResult(RESULT result) {
        mResult = result;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void setThrowable(Throwable throwable) {
        mThrowable = throwable;
    }
}
