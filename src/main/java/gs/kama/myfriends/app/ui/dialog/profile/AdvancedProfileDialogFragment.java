/*
 * Shows a selectable list of profile options of one kind, such as education or profession, and
 * reports the chosen item when done is pressed. The factory stores the current selection and the
 * option type as arguments, and onCreate reads them back. The base class then builds the list and
 * calls getAdapter, which creates mAdapter lazily. While that adapter is empty, the full option
 * set is fetched over the network. The slice for the current type goes to the adapter along with
 * the current selection, and the list scrolls to it.
 */
package gs.kama.myfriends.app.ui.dialog.profile;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.adapter.profile.AdvancedOptionProfileType;
import gs.kama.myfriends.app.adapter.profile.AdvancedOptionsAdapter;
import gs.kama.myfriends.app.api.model.AdvancedOptions;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.network.request.profile.ProfileAdvancedOptionsRequest;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.DialogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdvancedProfileDialogFragment extends BaseAdvancedProfileDialogFragment {

    private static final String EXTRA_KEY_DETAIL_ITEM = "EXTRA_KEY_DETAIL_ITEM";

    protected AdvancedOptionsAdapter mAdapter;
    private AdvancedProfileItem mSelectedOptionItem;
    private AdvancedOptionProfileType mOptionProfileType;

    public static AdvancedProfileDialogFragment newInstance(AdvancedProfileItem selectedOptionItem, AdvancedOptionProfileType detailOptionType) {
        AdvancedProfileDialogFragment advancedProfileDialogFragment = new AdvancedProfileDialogFragment();
        advancedProfileDialogFragment.setArguments(getBundle(selectedOptionItem, detailOptionType));
        // Retaining the instance keeps mAdapter and its loaded items across configuration changes,
        // so onViewCreated finds a non-empty adapter and skips the network request.
        advancedProfileDialogFragment.setRetainInstance(true);
        return advancedProfileDialogFragment;
    }

    /**
     * Subclass factories share this so they build the same two arguments.
     */
    protected static Bundle getBundle(AdvancedProfileItem selectedOptionItem, AdvancedOptionProfileType detailOptionType) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_SELECTED_ITEM, selectedOptionItem);
        args.putSerializable(EXTRA_KEY_DETAIL_ITEM, detailOptionType);
        return args;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields must be read here, before onViewCreated, because the base view setup calls
        // getTitleDialog, which needs mOptionProfileType.
        mSelectedOptionItem = (AdvancedProfileItem) getArguments().getSerializable(EXTRA_KEY_SELECTED_ITEM);
        mOptionProfileType = (AdvancedOptionProfileType) getArguments().getSerializable(EXTRA_KEY_DETAIL_ITEM);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mAdapter is non-null here because super.onViewCreated has already called getAdapter.
        if(mAdapter.isEmpty()) {
            requestAdvancedOptions();
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mTitleTextView.invalidate();
            }
        });

    }

    @Override
    protected String getTitleDialog() {
        return getLocalizedText(mOptionProfileType.getTitle());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        if(mAdapter == null) {
            mAdapter = new AdvancedOptionsAdapter(getLifecycleActivity());
        }
        return mAdapter;
    }

    protected void setupItems(List<AdvancedProfileItem> advancedProfileItems) {
        // A null list, which getOptionItems returns for types outside its switch, leaves the
        // adapter unchanged. After the items are set, the list scrolls to the position the adapter
        // reports for the selected item.
        if(advancedProfileItems != null) {
            mAdapter.setAdvancedOptions(mSelectedOptionItem, advancedProfileItems);
            mLayoutManager.scrollToPosition(mAdapter.getSelectItemPosition());
        }
    }

    private void requestAdvancedOptions() {
        getSpiceHelper().executeRequest(new ProfileAdvancedOptionsRequest(), new RequestListener<AdvancedOptions>() {
            @Override
            public void onRequestSuccess(AdvancedOptions advancedOptions) {
                setupItems(getOptionItems(advancedOptions));
            }
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A missing network is ignored with no message, and every other failure is shown
                // as an error dialog. In both cases the list stays as it was.
                if(!(spiceException instanceof NoNetworkException)) {
                    DialogUtils.showError(getLifecycleActivity(), spiceException);
                }
            }
        });
    }

    /**
     * Orders professions by their localized names, ignoring case. A code such as doctor is looked
     * up as $doctor, and the resulting strings are compared, so the order follows the display
     * language rather than the codes.
     */
    private static final Comparator<AdvancedProfileItem> sProfessionComparator = new Comparator<AdvancedProfileItem>() {
        @Override
        public int compare(AdvancedProfileItem s1, AdvancedProfileItem s2) {
            return  Localization.getString(String.format("$%s", s1.getCode())).compareToIgnoreCase(
                    Localization.getString(String.format("$%s", s2.getCode())));
        }
    };

    /**
     * Picks the list for mOptionProfileType out of the full response. Only professions are
     * reordered, and they are sorted in place on the list the response returned.
     */
    private List<AdvancedProfileItem> getOptionItems(AdvancedOptions advancedOptions) {

        switch (mOptionProfileType) {
            case EDUCATION:
                return advancedOptions.getEducations();
            case PROFESSION:
                List<AdvancedProfileItem> profileItemList = advancedOptions.getProfessions();
                Collections.sort(profileItemList, sProfessionComparator);
                return profileItemList;
            case MARITAL_STATUS:
                return advancedOptions.getMaritalStatuses();
            case INCOME:
                return advancedOptions.getIncomes();
            case SMOKE:
                return advancedOptions.getSmokingHabits();
            case DRINK:
                return advancedOptions.getDrinkingHabits();
        }
        // Reached for any type without a case above; setupItems ignores the null.
        return null;
    }

    private OnSelectAdvancedItemListener mListener;

    public interface OnSelectAdvancedItemListener {
        void onSelectAdvancedItem(AdvancedOptionProfileType type, AdvancedProfileItem advancedProfileItem);
    }

    public void setSelectAdvancedItemListener(OnSelectAdvancedItemListener listener) {
        mListener = listener;
    }

    @Override
    protected void OnProtectedDoneButtonClick(View view) {
        // Nothing is sent when no listener is set or nothing is selected, and the base onClick
        // still dismisses the dialog.
        if(mListener != null && mAdapter.getSelectedItem() != null) {
            mListener.onSelectAdvancedItem(mOptionProfileType, mAdapter.getSelectedItem());
        }
    }
}
