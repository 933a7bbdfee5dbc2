package com.prirovel.mobile.verification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONObject;

// Base HTTP client: sends GET and POST requests to the web service and
// retries attempts that fail on connectivity.
abstract class WebServiceClient {
    private static final String logTag = "ab";

    protected ApiConfig logger;
    protected Context context;
    // sent in the X-TS-Customer-Id header when set
    protected String customerId = null;
    protected ElapsedTimer timer;

    WebServiceClient(Context context, ApiConfig logger) {
        this.context = context;
        this.logger = logger;
        this.timer = new ElapsedTimer();
    }

    WebServiceClient(Context context, ApiConfig logger, String customerId) {
        this(context, logger);
        this.customerId = customerId;
    }

    // failures raised by executeWithRetry
    final class InvalidUrlException extends VerificationException {
        final String url;

        InvalidUrlException(String url) {
            this.url = url;
        }
    }

    final class RetryException extends VerificationException {}

    final class ConfigurationException extends VerificationException {}

    final class ConnectionException extends VerificationException {}

    // executes the given HTTP request.  Params for POST are sent as an
    // x-www-form-urlencoded body; params for GET are appended to the query
    // string.  Attempts that fail on connectivity are retried.
    final HttpResponse executeWithRetry(String httpMethod, String url,
                                        Map<String, String> postData,
                                        Map<String, String> headers,
                                        int retryCount, long timeoutRemaining)
            throws InvalidUrlException, RetryException,
            ConfigurationException, ConnectionException {
        // Returns only a response read from the server, whether success or error status; every
        // other outcome ends in one of the four exceptions above.
        HttpResponse result = null;

        // continue until a response is read or an error ends the call
        boolean retry = true;
        while (retry) {
            retry = false;
            result = null;
            // set when the attempt failed in a way that may be retried
            boolean connectionFailed = false;

            timer.startTimeNs = System.nanoTime();

            // headers is replaced only on the first pass; later attempts reuse the same map.
            if (headers == null) {
                headers = new HashMap<>();
            }

            // put our customer_id header if one was supplied
            if (!TextUtils.isEmpty(customerId) && !headers.containsKey("X-TS-Customer-Id")) {
                // The header goes into the caller's own map, so it stays there after the call. A
                // header the caller already set is kept.
                headers.put("X-TS-Customer-Id", customerId);
            }

            logRequest(httpMethod, url, postData, headers);

            HttpURLConnection conn = null;
            try {
                URL destination = buildUrl(url, httpMethod, postData);

                // This sets the process-wide default for every later HttpsURLConnection, not only
                // this one, and it runs again on each attempt.
                HttpsURLConnection.setDefaultSSLSocketFactory(new SdkSocketFactory());
                // The connection is wrapped for Firebase Performance monitoring. The cast throws
                // if the wrapper is not an HttpURLConnection.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(destination.openConnection());

                // Timeouts are in milliseconds: 5 s to connect and 10 s between reads. Exceeding
                // either raises SocketTimeoutException, which is retried.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                conn.setDoInput(true);
                // A 3xx reply is returned as the result instead of being followed.
                conn.setInstanceFollowRedirects(false);

                applyHeaders(conn, headers);

                if (httpMethod.equalsIgnoreCase("POST")) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);

                    // A POST with null postData is sent with no body.
                    if (postData != null) {
                        String body = encodeForm(postData);
                        byte[] bodyBytes = body.getBytes("UTF-8");
                        // Fixed-length mode needs the exact byte count. URL-encoded text is ASCII,
                        // so the byte and character counts match.
                        conn.setRequestProperty("Content-Length", String.valueOf(bodyBytes.length));
                        conn.setFixedLengthStreamingMode(bodyBytes.length);
                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(body);
                        writer.flush();
                        writer.close();
                        os.close();
                    }
                }

                // For a status of 400 or above getInputStream throws, so error replies are read in
                // the IOException branch below.
                InputStream is = conn.getInputStream();
                int statusCode = conn.getResponseCode();
                String statusMessage = conn.getResponseMessage();

                String body = readStream(is);
                result = new HttpResponse(statusCode, body, statusMessage);

                logger.verbose(logTag, String.format("Successful HTTP %s issued to %s",
                        httpMethod, destination.toString()));
                logger.verbose(logTag, result.body);
            } catch (MalformedURLException | URISyntaxException ex) {
                logger.warn(logTag, String.format("Error with url %s.", url), ex);
                throw (new InvalidUrlException(url));
            } catch (SocketException | SocketTimeoutException | UnknownHostException ex) {
                logger.verbose(logTag, "A connectivity issue occurred.", ex);
                logger.verbose(logTag, ex.getLocalizedMessage());
                connectionFailed = true;
            } catch (SSLException | ProtocolException | GeneralSecurityException ex) {
                // a retry can't solve these, so report a configuration error
                logger.warn(logTag, "SDK configuration error", ex);
                throw (new ConfigurationException());
            } catch (IOException ex) {
                // any other I/O error, including an error status returned by
                // the server once a connection exists
                if (conn != null) {
                    // If reading the status fails as well, there is no response to return.
                    try {
                        logger.verbose(logTag, "There was an issue with the connection or the server returned an error.", ex);
                        // pull the failure status code
                        int statusCode = conn.getResponseCode();
                        String statusMessage = conn.getResponseMessage();
                        String body = readErrorStream(conn);
                        result = new HttpResponse(statusCode, body, statusMessage);
                    } catch (IOException e) {
                        logger.warn(logTag, "Unexpected IOException while getting error message.", e);
                        throw (new ConnectionException());
                    }
                } else {
                    // without a connection this counts as a connectivity
                    // error, so it is retried
                    connectionFailed = true;
                    // conn is still null here when buildUrl or openConnection threw.
                    logger.warn(logTag, "Unexpected IOException with no connection established.", ex);
                }
            } finally {
                // Disconnect runs on every path, including the ones that throw.
                if (conn != null) {
                    // if there is a connection to shutdown, do it
                    conn.disconnect();
                }
            }

            // With retryCount starting at 0, a call that keeps failing makes at least 4 attempts,
            // with a 2 s wait before each retry. Attempts continue past that while time remains.
            if (connectionFailed) {
                // give up only after 3 retries and once the time limit is used up
                if (retryCount < 3 || timer.getElapsedMs() < timeoutRemaining) {
                    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // isConnected is only logged and does not decide whether to retry.
                    boolean isConnected = activeNetwork!=null &&
                            activeNetwork.isConnectedOrConnecting();

                    logger.verbose(logTag, String.format("WebService call unsuccessful.  isConnected = %s, retryCount = %s.", isConnected, retryCount));

                    // wait for a short time
                    try {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException iex) {
                        // An interrupted wait ends the call with RetryException instead of
                        // retrying.
                        logger.warn(logTag, "Wait thread for retry was interrupted!  Can't complete retry logic");
                        String.format("Thread was interrupted during attempt to resolve hostname = %s", url);
                        throw (new RetryException());
                    }

                    // The budget shrinks after each failed attempt, so the next check compares
                    // against what is left.
                    timeoutRemaining -= timer.getElapsedMs();
                    retryCount++;
                    retry = true;
                } else {
                    // we're done with our retry attempts
                    throw (new RetryException());
                }
            }
        }
        return result;
    }

    // logs the request as JSON, split into chunks of 4096 characters
    private void logRequest(String httpMethod, String url, Map<String, String> postData, Map<String, String> headers) {
        // Params are copied into a TreeMap so keys are logged in sorted order. A null key makes
        // that copy throw, which only logs a warning. Every failure here is caught, so logging
        // never stops the request.
        try {
            JSONObject  rqObj   = new JSONObject();
            rqObj.put("http_type", httpMethod);
            rqObj.put("http_url", url);
            if (postData != null) {
                TreeMap<String, String> sortedMap = new TreeMap<>(postData);
                rqObj.put("http_params", new JSONObject(sortedMap));
            } else
                rqObj.put("http_params", new JSONObject());
            if (headers != null)
                rqObj.put("http_headers", new JSONObject(headers));
            else
                rqObj.put("http_headers", new JSONObject());
            String logStr = rqObj.toString(1);
            // The loop runs length/4096 + 1 times. A 9000-character string gives 3 chunks,
            // starting at 0, 4096 and 8192.
            int numIterations = logStr.length() / 4096;
            for (int i = 0 ; i <= numIterations; i++) {
                if ((i + 1) * 4096 > logStr.length())
                    // last section.  Print from the start to the end
                    logger.verbose(logTag, logStr.substring(i * 4096));
                else
                    logger.verbose(logTag, logStr.substring(i * 4096, (i + 1) * 4096));
            }
        } catch (Exception ex) {
            logger.warn(logTag, "", ex);
        }
    }

    // For GET, the parameters are appended to the query string of the url.
    // All values are encoded with UTF-8 character encoding.
    private static URL buildUrl(String url, String httpMethod, Map<String, String> postData)
            throws URISyntaxException, MalformedURLException, UnsupportedEncodingException {
        // Only GET merges params into the URL; for POST they are left for the body. Any query
        // already in the url comes first.
        URI uri = new URI(url);
        if (httpMethod.equalsIgnoreCase("GET") && postData != null && !postData.isEmpty()) {
            StringBuilder sb = new StringBuilder(uri.getRawQuery() == null ? "" : uri.getRawQuery());
            for (Map.Entry<String, String> entry : postData.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            uri = new URI(uri.getScheme() + "://" + uri.getRawAuthority() + (uri.getRawPath() == null ? "" : uri.getRawPath())
                    + "?" + sb.toString() + (uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment()));
        }
        return uri.toURL();
    }

    /**
     * setRequestProperty replaces an earlier value for the same key. The Content-Length set later
     * for POST overrides one passed here.
     */
    private static void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    // encodes the given map of values as an HTML form body, URL-encoding keys
    // and values with UTF-8 and skipping entries with a null key or value.
    private static String encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
        // Pairs follow the map's iteration order. A map iterating a=1, b=null, c="x y" gives
        // a=1&c=x+y.
        StringBuilder strBuilder = new StringBuilder();
        // This stays true until the first kept pair, so no leading & is written even when earlier
        // entries were skipped.
        boolean writeLnBreak = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                if (writeLnBreak)
                    writeLnBreak = false;
                else
                    strBuilder.append("&");
                strBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                strBuilder.append("=");
                strBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return strBuilder.toString();
    }

    // read a stream and return the string form; I/O errors are passed to the caller
    private static String readStream(InputStream stream) throws IOException {
        // Lines are joined without separators, so a body with lines "a" and "b" reads as "ab".
        // Closing the reader also closes the stream, on every path.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        try {
            StringBuilder builder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();
        }
        catch (IOException ex) {
            throw ex;
        }
        catch (Exception ex) {
            return "";
        }
        finally {
            reader.close();
        }
    }

    // Reads the error stream.  If there is an IOException, we return an
    // empty string.
    private String readErrorStream(HttpURLConnection conn) {
        // getErrorStream is null when the server sent no error body, and that gives an empty
        // string.
        InputStream errStream = conn.getErrorStream();
        if (errStream != null) {
            try {
                return(readStream(errStream));
            } catch (IOException iex) {
                // just log the error
                logger.verbose(logTag, "Unable to get error stream.", iex);
            }
        }
        return("");
    }

    // truncates a string to a maximum length.  Simply returns the original if it is null or
    // not longer than the max.
    protected static String truncate(String param, int maxLength) {
        // maxLength must not be negative, or substring throws. For example, truncate("abcdef", 3)
        // gives "abc".
        if (param != null && param.length() > maxLength)
            param = param.substring(0, maxLength);
        return param;
    }

    // executes a request without extra headers, starting from a retry count of 0
    final HttpResponse execute(String httpMethod, String url, HashMap<String, String> params, long timeout)
            throws InvalidUrlException, RetryException,  ConfigurationException, ConnectionException {
        // timeout becomes the whole time budget shared by all attempts.
        return executeWithRetry(httpMethod, url, params, null, 0, timeout);
    }
}
