/*
 * Builds a help dialog that shows example avatar photos, each marked as correct or incorrect.
 * onCreateDialog inflates a body layout and appends three horizontal rows to it.
 * createExampleLayer builds each row from two icons made by createExampleIcon, which picks an
 * inflated template by the correct flag. A single negative button closes the dialog, and
 * onDestroyView clears the dismiss message before the view is torn down. Title and button text are
 * looked up in Localization by key.
 */
package gs.kama.myfriends.app.ui.view.crop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

public class AvatarHelpDialogFragment extends DialogFragment {
    public static final String TAG = "AvatarHelpDialogFragment";

    public static AvatarHelpDialogFragment newInstance() {
        return new AvatarHelpDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(Localization.getString("$photoEditor.hintWindow.title"))
                .setNegativeButton(Localization.getString("$photoEditor.hintWindow.cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            // Inflated with a null parent, so layout params on the XML root are ignored and the
            // dialog sizes the view.
            View inflated = getActivity().getLayoutInflater().inflate(R.layout.dialog_avatar_help, null);
            LinearLayout linearLayout = (LinearLayout) inflated.findViewById(R.id.linear_layout_body);
            // Rows are added only when the body container exists; otherwise the dialog shows just
            // its title and button.
            if (linearLayout != null) {
                linearLayout.addView(
                        createExampleLayer(R.drawable.img_require_01, false,
                        R.drawable.img_require_02, false));
                linearLayout.addView(
                        createExampleLayer(R.drawable.img_require_03, false,
                                R.drawable.img_require_04, false));
                // Of the six images, only this last one is flagged correct, so it alone uses the
                // correct-example template.
                linearLayout.addView(
                        createExampleLayer(R.drawable.img_require_05, false,
                                R.drawable.img_require_06, true));
            }
            inflated.invalidate();
            builder.setView(inflated);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    private LinearLayout createExampleLayer(int resLeft, boolean correctLeft, int resRight, boolean correctRight) {
        LinearLayout layout = new LinearLayout(App.getAppContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Each row matches its parent in both dimensions, and its two icons are centered
        // horizontally.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lparams);

        layout.addView(createExampleIcon(resLeft, correctLeft));
        layout.addView(createExampleIcon(resRight, correctRight));

        layout.invalidate();

        return layout;
    }

    private View createExampleIcon(int res, boolean correct) {
        // Both templates must contain a view with id photo, or setImageResource is called on null.
        View avatarExample = getActivity().getLayoutInflater().inflate(correct ? R.layout.correct_help_avatar_example : R.layout.incorrect_help_avatar_example, null);

        if (avatarExample != null) {
            ImageView imageView = (ImageView) avatarExample.findViewById(R.id.photo);
            imageView.setImageResource(res);
        }

        return avatarExample;
    }

    @Override public void onDestroyView() {
        // With the dismiss message cleared, destroying the view, as on a configuration change,
        // does not send that stored message.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
