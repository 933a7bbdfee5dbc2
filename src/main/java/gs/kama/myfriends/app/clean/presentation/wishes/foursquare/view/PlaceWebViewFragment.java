/*
 * Shows one place's web page inside the app, with a title bar and close and reload buttons.
 * newInstance stores the URL and the place name in the argument bundle, and onViewCreated reads
 * both back. It then wires the buttons and loads the URL into the WebView. Close pops the
 * activity's fragment back stack. Reload loads the same URL again.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class PlaceWebViewFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and onViewCreated; both sides must use the same key or the
     * lookup returns null.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_HEADER = "header";

    public static PlaceWebViewFragment newInstance(String placeName, String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_HEADER, placeName);
        PlaceWebViewFragment fragment = new PlaceWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView mBtnClose;
    private ImageView mBtnReload;
    private TextView mTxtName;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured as final so the reload listener reuses the exact URL given at creation, not
        // whatever the WebView has navigated to since.
        final String urlString = getArguments().getString(KEY_URL);
        mBtnClose = (ImageView) view.findViewById(R.id.place_webview_btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves by popping the activity's back stack, so this screen must have been added
                // with addToBackStack for close to return anywhere.
                getLifecycleActivity()
                        .getSupportFragmentManager()
                        .popBackStack();
            }
        });

        mBtnReload = (ImageView) view.findViewById(R.id.place_webview_btn_reload);
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadURL(urlString);
            }
        });

        mTxtName = (TextView) view.findViewById(R.id.place_webview_txt_name);
        mTxtName.setText(getArguments().getString(KEY_HEADER));

        mWebView = (WebView) view.findViewById(R.id.place_webview);
        // With any WebViewClient set, links clicked on the page load inside this WebView instead
        // of being handed to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        reloadURL(urlString);
    }

    /**
     * Used both for the first load and for the reload button, so a reload always restarts from the
     * original URL.
     */
    private void reloadURL(String urlString) {
        mWebView.loadUrl(urlString);
    }
}
