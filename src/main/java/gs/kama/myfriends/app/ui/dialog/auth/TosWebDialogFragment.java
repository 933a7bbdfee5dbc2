/*
 * Carries the document address from newInstance to onCreateDialog in the fragment arguments, so it
 * survives the fragment being recreated, and the dialog builds a fresh web view around it each
 * time it is created.
 */
package gs.kama.myfriends.app.ui.dialog.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;

/**
 * Shows a document of the service (terms of use, privacy policy) from its address in a web view.
 */
public class TosWebDialogFragment extends BaseDialogFragment {
    public static final String TAG = TosWebDialogFragment.class.getSimpleName();
    private static final String ARG_URL = "ARG_URL";

    public static TosWebDialogFragment newInstance(String url) {
        TosWebDialogFragment fragment = new TosWebDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_App_Dialog_SettingsActivity);
        WebView webView = new WebView(requireActivity());
        // With a WebViewClient set, links followed inside the page load in this same view instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        dialog.setContentView(webView);
        return dialog;
    }
}
