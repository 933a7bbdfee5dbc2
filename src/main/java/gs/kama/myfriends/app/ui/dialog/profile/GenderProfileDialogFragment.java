/*
 * Gender picker built on the shared profile dialog. The current gender arrives in the arguments
 * and seeds a lazily created GenderProfileAdapter. Whatever gender is selected when done is
 * pressed goes to the optional listener.
 */
package gs.kama.myfriends.app.ui.dialog.profile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import gs.kama.myfriends.app.adapter.profile.GenderProfileAdapter;
import gs.kama.myfriends.app.api.model.profile.Gender;

public class GenderProfileDialogFragment extends BaseAdvancedProfileDialogFragment {

    private Gender mCurrentGender;
    private GenderProfileAdapter mAdapter;

    public static GenderProfileDialogFragment newInstance(Gender currentGender) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_SELECTED_ITEM, currentGender);
        GenderProfileDialogFragment fragment = new GenderProfileDialogFragment();
        fragment.setArguments(args);
        // This picker is not retained, so after recreation the adapter and selection are rebuilt
        // from the arguments.
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentGender = (Gender)getArguments().getSerializable(EXTRA_KEY_SELECTED_ITEM);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        // The list's height is set to the value the adapter reports, replacing the height from the
        // layout.
        params.height = getAdapter().getRecyclerViewHeight();
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    protected String getTitleDialog() {
        return getLocalizedText("$profileFields.gender");
    }

    @Override
    protected GenderProfileAdapter getAdapter() {
        // Created on the first call with the current gender, so it has to run after onCreate has
        // read mCurrentGender. Later calls return the same adapter.
        if (mAdapter == null) {
            mAdapter = new GenderProfileAdapter(getLifecycleActivity(), mCurrentGender);
        }
        return mAdapter;
    }

    private OnSelectGenderItemListener mListener;

    public interface OnSelectGenderItemListener {
        void onSelectGenderItem(Gender gender);
    }

    public void setSelectGenderItemListener(OnSelectGenderItemListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void OnProtectedDoneButtonClick(View view) {
        // Nothing is sent when no listener is set or no gender is selected; the dialog closes
        // either way.
        if(mListener != null && mAdapter.getSelectedItem() != null) {
            mListener.onSelectGenderItem(mAdapter.getSelectedItem());
        }
    }

}
