/*
 * Non-cancelable loading dialog fragment that shows a localized message, defaulting to the
 * $popup.loadingData key when no message or an empty one is given. The instance is retained across
 * activity recreation, and onDestroyView clears the retained dialog's dismiss message before its
 * view is destroyed. The dialog comes from one of two DialogCreator implementations chosen by SDK
 * level: a plain ProgressDialog on Lollipop and later, and before that one with a transparent
 * window and a themed circular drawable. show and dismiss log framework exceptions and swallow
 * them, and dismiss always allows state loss.
 */
package gs.kama.myfriends.app.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.compat.CircularAnimatedDrawable;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.ThemeUtils;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    private static final String KEY_MESSAGE = "keyMessage";
    private static final String DEFAULT_MESSAGE_KEY = "$popup.loadingData";

    public static ProgressDialogFragment newInstance() {
        // Passing null makes onCreateDialog fall back to the default message key.
        return newInstance(null);
    }

    public static ProgressDialogFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, text);
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the same fragment outlives activity recreation; setCancelable(false) blocks
        // dismissal by back press or outside touch, leaving dismiss as the only way to close it.
        setRetainInstance(true);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        try {
            // Allowing state loss keeps a dismiss after onSaveInstanceState from throwing; any
            // other exception is logged and the dialog may stay visible.
            dismissAllowingStateLoss();        	
        } catch (Exception e) {
        	L.e("Error dismissing dialog", e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The argument is a localization key, not display text, because it is passed through
        // Localization.getString.
        String text = getArguments().getString(KEY_MESSAGE);
        if (TextUtils.isEmpty(text)) {
            text = DEFAULT_MESSAGE_KEY;
        }
        ProgressDialog progressDialog = getDialogCreator().createDialog();
        progressDialog.setMessage(Localization.getString(text));
        return progressDialog;
    }

    private interface DialogCreator {
        ProgressDialog createDialog();
    }

    private class ProgressDialogApi21Impl implements DialogCreator {

        @Override
        public ProgressDialog createDialog() {
            return new ProgressDialog(getActivity());
        }

    }

    /**
     * For pre-Lollipop devices
     */
    private class ProgressDialogApi16Impl implements DialogCreator {
        private static final int DEFAULT_MATERIAL_LINE_WIDTH = 4;

        @Override
        public ProgressDialog createDialog() {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            // The window background is made transparent, and the spinner is replaced with a
            // circular drawable only when the theme resolves colorControlActivated to a non-zero
            // color; a result of 0 keeps the default spinner.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int color = ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorControlActivated);
            if (color != 0) {
                dialog.setIndeterminateDrawable(
                        new CircularAnimatedDrawable(color, DEFAULT_MATERIAL_LINE_WIDTH));
            }
            return dialog;
        }
    }

    private DialogCreator getDialogCreator() {
        DialogCreator creator;
        // A new creator is built on every call; it holds no state of its own beyond the enclosing
        // fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            creator = new ProgressDialogApi21Impl();
        } else {
            creator = new ProgressDialogApi16Impl();
        }
        return creator;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try
        {
            // Failures, such as showing after state is saved, are logged by message only, so the
            // caller gets no exception and no dialog.
            super.show(manager, tag);
        } catch (Exception e)
        {
            L.e(e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        // Clear the dismiss message of the retained dialog before its view goes away
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
