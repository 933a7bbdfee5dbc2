/*
 * Shows a title-less dialog with a localized quest explanation and one confirm button that closes
 * it. The content key is given through newInstance and kept in a field rather than in the fragment
 * arguments. It is saved in onSaveInstanceState and read back in onCreateDialog, which runs before
 * the view is built, so onViewCreated can still use it after the fragment is recreated. The text
 * is looked up with the key prefixed by "$"; when no usable text comes back, a generic quest
 * description is shown instead.
 */
package gs.kama.myfriends.app.ui.fragment.quest.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.view.locale.TextView;

/** Show dialogfragment with quest information. */
public class QuestInfoDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String PREFIX_LOCALIZATION = "$";
    private static final String STATE_CONTENT_KEY = "content_key";

    private String mContentKey;

    public static QuestInfoDialogFragment newInstance(String questText) {
        QuestInfoDialogFragment fragment = new QuestInfoDialogFragment();
        fragment.setContentKey(questText);
        return fragment;
    }

    /**
     * Only newInstance calls this; a fragment recreated by the system gets the key from saved
     * state instead.
     */
    final void setContentKey(String contentKey) {
        mContentKey = contentKey;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CONTENT_KEY)) {
            mContentKey = savedInstanceState.getString(STATE_CONTENT_KEY);
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window content is set, which is why the title is
        // removed here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_quest_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.confirm).setOnClickListener(this);

        TextView questInfo = view.findViewById(R.id.dialog_quest_info_text);
        String content = Localization.getString(PREFIX_LOCALIZATION + mContentKey);
        // Falls back when the lookup returns null or a string equal to the bare key without "$".
        // Otherwise the looked-up value is passed to Localization once more before it is
        // displayed.
        if (content == null || content.equals(mContentKey)) {
            questInfo.setText(Localization.getString("$quest.info.description"));
        } else {
            questInfo.setText(Localization.getString(content));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CONTENT_KEY, mContentKey);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
