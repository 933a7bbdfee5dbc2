package gs.kama.myfriends.app.api.network.http;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * HTTP client of the app: Retrofit's OkHttp client whose clients all keep the session cookies of
 * CookieHelper. The clients share one dispatcher, so a call tagged on one client can be cancelled
 * through another.
 */
public class DefaultHttpClient extends OkClient {

    private static final Dispatcher DISPATCHER = new Dispatcher();
    private static final byte[] EMPTY = new byte[0];

    public DefaultHttpClient() {
        super(newInstance());
    }

    public static OkHttpClient newInstance() {
        final OkHttpClient client = new OkHttpClient();
        client.setDispatcher(DISPATCHER);
        client.setCookieHandler(CookieHelper.getCookieManager());
        return client;
    }

    /**
     * Service calls such as follow or readAll are POST or PUT without a body; OkHttp requires one
     * for these methods, so they go out with an empty body.
     */
    @Override
    public Response execute(Request request) throws IOException {
        if (request.getBody() == null && requiresBody(request.getMethod())) {
            request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                    new TypedByteArray("application/json; charset=UTF-8", EMPTY));
        }
        return super.execute(request);
    }

    private static boolean requiresBody(String method) {
        return "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method);
    }
}
