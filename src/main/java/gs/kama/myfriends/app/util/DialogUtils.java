/*
 * Shows progress dialogs and localized alert dialogs from static helpers. Each one logs and
 * returns null when given no context. showError drops cancelled RoboSpice requests and passes any
 * other throwable's localized text from ExceptionFinder to showMessage. showMessage renders that
 * text as HTML with a single localized OK button.
 */
package gs.kama.myfriends.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.octo.android.robospice.exception.RequestCancelledException;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.dialog.ProgressDialogFragment;

public abstract class DialogUtils {

    /**
     * Shows the fragment under ProgressDialogFragment.TAG and returns it, so the caller can
     * dismiss it later.
     */
    public static DialogFragment showProgress(final FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            L.w("No context, cannot show progress.");
            return null;
        }
        final DialogFragment result = ProgressDialogFragment.newInstance();
        result.show(fragmentActivity.getSupportFragmentManager(), ProgressDialogFragment.TAG);
        return result;
    }

    /**
     * Same as the no-message overload, with the given text passed to
     * ProgressDialogFragment.newInstance.
     */
    public static DialogFragment showProgress(final FragmentActivity fragmentActivity, final String message) {
        if (fragmentActivity == null) {
            L.w("No context, cannot show progress.");
            return null;
        }
        final DialogFragment result = ProgressDialogFragment.newInstance(message);
        result.show(fragmentActivity.getSupportFragmentManager(), ProgressDialogFragment.TAG);
        return result;
    }

    public static Dialog showMessage(final Context context, String message) {
        if (context == null) {
            L.w("No context, cannot show dialog with message: '" + message + "'");
            return null;
        }
        // A finishing activity gets no dialog, so no window is attached to an activity that is
        // going away.
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) return null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_App_Dialog);
        // The message goes through Localization.getString before HTML parsing, so markup in the
        // localized text is rendered.
        builder.setMessage(Html.fromHtml(Localization.getString(message)));
        builder.setPositiveButton(Localization.getString("$controls.ok"), null);
        return builder.show();
    }

    public static Dialog showError(final Context context, final Throwable exc) {
        if (context == null) {
            L.w("No context, cannot show dialog with error: '" + exc.getMessage() + "'");
            return null;
        }
        // A cancelled request shows nothing and returns null.
        if (exc instanceof RequestCancelledException) return null;
        return showMessage(context, ExceptionFinder.getLocalizedMessage(exc));
    }
}
