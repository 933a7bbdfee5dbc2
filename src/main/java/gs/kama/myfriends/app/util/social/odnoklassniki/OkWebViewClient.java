/*
 * A WebViewClient that hides a page whose load failed and maps WebView and SSL error codes to
 * localized messages. The callbacks share the showPage flag. Navigations routed through
 * shouldOverrideUrlLoading set it true. A load error or an SSL error sets it false. onPageFinished
 * then reads it to make the view visible or invisible. SSL errors are always cancelled. Both
 * getErrorMessage overloads read strings through the context and fall back to a generic
 * unknown-error text.
 */
package gs.kama.myfriends.app.util.social.odnoklassniki;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gs.kama.myfriends.app.R;

class OkWebViewClient extends WebViewClient {

    private final Context mContext;

    /**
     * Starts true, so the first page is shown unless an error arrives. It is protected, so
     * subclasses can read or change it.
     */
    protected boolean showPage = true;

    public OkWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Resetting here keeps an error from the previous page from hiding the next one. The super
        // call returns false, so the WebView loads the URL itself.
        showPage = true;
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A load that reported an error ends with the view invisible instead of shown.
        if (showPage)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showPage = false;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        showPage = false;
        // Cancelling stops the load, because proceed is never called for any certificate problem.
        handler.cancel();
    }

    @SuppressLint("NewApi")
    public String getErrorMessage(int errorCode) {
        String errorMessage = null;
        // ECLAIR is API level 5; below it no code is mapped and the unknown text is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            switch (errorCode) {
                // Unlisted codes are grouped here with the codes that get no specific message. For
                // example, ERROR_UNKNOWN leaves errorMessage null and ends as error_unknown.
                default:
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    break;
                case WebViewClient.ERROR_AUTHENTICATION:
                    // 401
                    break;
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                    errorMessage = getString(R.string.error_failed_ssl_handshake);
                    break;
                case WebViewClient.ERROR_TIMEOUT:
                    // 408
                    errorMessage = getString(R.string.error_timeout);
                    break;
                case WebViewClient.ERROR_CONNECT:
                    errorMessage = getString(R.string.error_connect);
                    // Couldn't be connected to
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    // Unknown Host
                    errorMessage = getString(R.string.error_host_lookup);
                    break;
                case WebViewClient.ERROR_IO:
                    // Generic IO Error
                    break;
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                    // 429
                    break;
            }
        }
        // Any path that set no message, including cases that only break, ends with the generic
        // text.
        if (errorMessage == null) {
            errorMessage = getString(R.string.error_unknown);
        }
        return errorMessage;
    }

    @SuppressLint("NewApi")
    public String getErrorMessage(SslError error) {
        String errorMessage = null;
        // FROYO is API level 8; older devices get the unknown text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            switch (error.getPrimaryError()) {
                // Left null here; a date error can still get its own text after the switch.
                case SslError.SSL_DATE_INVALID:
                    break;
                case SslError.SSL_EXPIRED:
                    errorMessage = getString(R.string.error_ssl_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    errorMessage = getString(R.string.error_ssl_id_mismatch);
                    break;
                case SslError.SSL_INVALID:
                    break;
                case SslError.SSL_NOTYETVALID:
                    errorMessage = getString(R.string.error_ssl_not_yet_valid);
                    break;
                case SslError.SSL_UNTRUSTED:
                    errorMessage = getString(R.string.error_ssl_untrusted);
                    break;
            }

            if (errorMessage != null) {
                // Do nothing, the message is already correctly set
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Do nothing because we cannot decide between SslError.SSL_INVALID
                // and SslError.SSL_DATE_INVALID
            }
            else if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                // Example: on API 14 or later, a primary error of SSL_DATE_INVALID reaches this
                // branch. SSL_INVALID stays null and becomes the unknown text.
                errorMessage = getString(R.string.error_ssl_date_invalid);
            }
        }
        if (errorMessage == null) {
            errorMessage = getString(R.string.error_unknown);
        }
        return errorMessage;
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }
}
