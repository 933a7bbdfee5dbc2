/*
 * Base for the profile picker dialogs. It inflates a title, a vertical list, and cancel and done
 * buttons, asks the subclass for its title and adapter, and routes the done press to
 * OnProtectedDoneButtonClick. Subclasses must have whatever getTitleDialog and getAdapter need
 * ready by the end of onCreate, since both are called during view setup.
 */
package gs.kama.myfriends.app.ui.dialog.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;

public abstract class BaseAdvancedProfileDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String EXTRA_KEY_SELECTED_ITEM = "EXTRA_KEY_SELECTED_ITEM";

    protected final RunnableProtectedClickListener mProtectedActionListener = new RunnableProtectedClickListener();

    public static String TAG;

    protected TextView mTitleTextView;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is static, so it holds the simple name of whichever subclass instance ran onCreate
        // last.
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_advanced_profile, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        view.findViewById(R.id.doneButton).setOnClickListener(this);

        mTitleTextView = ((TextView) view.findViewById(R.id.titleTextView));
        mTitleTextView.setText(getTitleDialog());

        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // getAdapter is called twice here, so it has to return the same adapter each time. A null
        // result leaves the list with no adapter.
        if (getAdapter() != null) {
            mRecyclerView.setAdapter(getAdapter());
        }
    }


    protected String getTitleDialog() {
        return "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_SettingsActivity);
        // FEATURE_NO_TITLE has to be requested before the dialog gets its content, so it is done
        // right after construction; the layout supplies its own title view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    protected abstract void OnProtectedDoneButtonClick(View view);

    protected abstract RecyclerView.Adapter getAdapter();

    @Override
    public void onClick(final View view) {

        // Cancel and done both dismiss. Only done also runs the subclass callback, wrapped in a
        // Runnable and passed through mProtectedActionListener rather than called directly.
        if(view.getId() == R.id.doneButton) {
            mProtectedActionListener.performClick(new Runnable() {
                @Override
                public void run() {
                    OnProtectedDoneButtonClick(view);
                }
            });
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // Clearing the dismiss message keeps view teardown on a configuration change from
            // delivering the dismiss callback and removing a retained fragment.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
