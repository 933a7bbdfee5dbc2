/*
 * Shows a bottom sheet that promotes one premium feature and offers a button leading to the
 * premium account screen. newInstance puts the chosen PremiumFeature into the fragment arguments,
 * onCreate reads it back, and onViewCreated fills the icon, title, description and button label
 * from it, or from generic localized texts when it is null. onCreateDialog sets the sheet's peek
 * height once the sheet is shown, and show refuses to stack a second copy under the same tag.
 * Every click dismisses the sheet, and the activate button first tries to open the purchase
 * screen.
 */
package gs.kama.myfriends.app.ui.dialog.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.BaseMainActivity;
import gs.kama.myfriends.app.ui.activity.BaseNavigationSpiceActivity;
import gs.kama.myfriends.app.ui.fragment.purchases.PremiumAccountFragment;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.NetworkUtils;

public class PremiumAccountBottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String EXTRA_KEY_PREMIUM_FEATURE = "EXTRA_KEY_PREMIUM_FEATURE";

    public static final String TAG = PremiumAccountBottomSheetDialog.class.getSimpleName();

    private PremiumFeature mPremiumFeature;

    /**
     * A null feature is allowed and yields the generic texts; setRetainInstance(true) keeps this
     * fragment instance, and with it mPremiumFeature, across configuration changes.
     */
    public static PremiumAccountBottomSheetDialog newInstance(PremiumFeature premiumFeature) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PREMIUM_FEATURE, premiumFeature);
        PremiumAccountBottomSheetDialog fragment = new PremiumAccountBottomSheetDialog();
        fragment.setRetainInstance(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mPremiumFeature stays null, and every view binding in
            // onViewCreated takes its fallback branch.
            mPremiumFeature = (PremiumFeature) getArguments().getSerializable(EXTRA_KEY_PREMIUM_FEATURE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The height is read inside onShow because the sheet has been laid out by then; before
        // layout getHeight() would be zero.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);

                if (bottomSheet == null) {
                    return;
                }

                // Peek height is the sheet's real height plus the padding on both sides, so the
                // collapsed state shows the whole content; for example 400 px content with 16 px
                // padding gives 432 px.
                int height = bottomSheet.getHeight() +
                        2 * App.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_premium_padding);
                BottomSheetBehavior.from(bottomSheet).setPeekHeight(height);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_premium_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
        // 0 is passed when there is no feature, the same value PremiumFeature uses for entries
        // that have no icon.
        iconImageView.setImageResource(mPremiumFeature != null ? mPremiumFeature.getIcon() : 0);

        TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        titleTextView.setText(mPremiumFeature != null ?
                mPremiumFeature.getTitle() : Localization.getString("$premium.buyPopupTitle"));

        TextView descriptionTextView = (TextView) view.findViewById(R.id.description_text_view);
        descriptionTextView.setText(mPremiumFeature != null ?
                mPremiumFeature.getDescription() : Localization.getString("$premium.buyPopupTitleSecondLine"));

        view.findViewById(R.id.cancel_button).setOnClickListener(this);

        Button activateButton = (Button) view.findViewById(R.id.activate_button);
        activateButton.setText(mPremiumFeature != null ?
                mPremiumFeature.getButtonKey() : Localization.getString("$controls.activate"));
        activateButton.setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If a fragment with this tag is already visible the call returns without showing
        // anything; one that exists but is hidden is shown again.
        Fragment existing = manager.findFragmentByTag(tag);
        if (existing != null && existing.isVisible()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activate_button) {
            // Offline taps show an error dialog instead of navigating; the sheet is still
            // dismissed below.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                DialogUtils.showError(getActivity(), null);
            } else {
                FragmentActivity activity = getActivity();
                // Navigation only happens when the host is a BaseMainActivity; in any other host
                // the tap only closes the sheet.
                if (activity instanceof BaseMainActivity) {
                    ((BaseNavigationSpiceActivity) activity).getNavigationManager()
                            .addChild(PremiumAccountFragment.newInstance());
                }
            }
        }
        // Reached on every click, cancel or activate, after a navigation or an error alike.
        dismiss();
    }
}
