/*
 * Bottom-sheet dialog that lists wish types and reports the one tapped. The constructor injects a
 * presenter from a DI component that onDestroy releases. onCreateView builds the list and binds
 * the presenter, which loads types and calls back displayWishes. A tap goes through
 * onWishTypeChosen to the presenter, which forwards it to the listener given via setListener and
 * then calls close. Screen shows and taps are also sent as Grafana statistics.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.selection.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.wish.WishTypeAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.IWishesTypesPresenter;

import java.util.List;

import javax.inject.Inject;

public class WishTypeSelectionFragment extends BottomSheetDialogFragment implements IWishesTypesView, WishTypeAdapter.OnWishTypeChooseListener {

    public static final String TAG = "WishTypeSelectionFragment";


    private BottomSheetBehavior mBottomSheetBehavior;
    private RecyclerView mRecyclerView;
    private View mToolbar;
    private View mTitleView;

    /**
     * Set in the constructor and cleared in onDestroy; every use checks it for null.
     */
    @Inject
    IWishesTypesPresenter mPresenter;

    /**
     * Because injection happens here, setListener works right after newInstance, before any view
     * exists. This call pairs with releaseWishTypesComponent in onDestroy.
     */
    public WishTypeSelectionFragment() {
        DiManager.getWishTypesComponent().inject(this);
    }

    public static WishTypeSelectionFragment newInstance() {
        return new WishTypeSelectionFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wish_type_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mToolbar = view.findViewById(R.id.wish_type_toolbar);
        mTitleView = view.findViewById(R.id.wish_type_header);
        view.findViewById(R.id.wish_type_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.handleCloseBtnClick();
                }
            }
        });
        // Binding after the RecyclerView is set up lets displayWishes attach an adapter even if
        // the presenter answers at once. Every view recreation rebinds and reloads the types.
        if (mPresenter != null) {
            mPresenter.bindView(this);
        }
        return view;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        //Init bottom sheet dialog
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet is configured in onShow, where the design_bottom_sheet container is looked up.
        // If that container is missing, the sheet keeps default behaviour and no show statistic is
        // sent.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet == null) {
                    return;
                }
                sendStatisticShowScreen();

                // Behaviours
                mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // Collapsed height in pixels, from the dialog_create_with_height dimension.
                mBottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelOffset(R.dimen.dialog_create_with_height));
                mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Only a sheet expanded to the window top swaps the title for the toolbar.
                        // An expanded sheet whose top is at y=120 falls to the else branch and
                        // keeps the title.
                        if (newState == BottomSheetBehavior.STATE_EXPANDED && isBottomSheetFullscreen(bottomSheet)) {
                            if (mTitleView != null) {
                                mTitleView.setVisibility(View.GONE);
                            }
                            if (mToolbar != null) {
                                mToolbar.setVisibility(View.VISIBLE);
                            }
                        } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            // Swiping the sheet away is handled like the close button.
                            if (mPresenter != null) {
                                mPresenter.handleCloseBtnClick();
                            }
                        } else {
                            // Collapsed, dragging and settling states restore the title and hide
                            // the toolbar.
                            if (mTitleView != null) {
                                mTitleView.setVisibility(View.VISIBLE);
                            }
                            if (mToolbar != null) {
                                mToolbar.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Uses the y value from getLocationInWindow: a location of [0, 0] counts as fullscreen, while
     * [0, 48] does not.
     */
    private boolean isBottomSheetFullscreen(View bottomSheet) {
        int[] locationOnScreen = new int[2];
        bottomSheet.getLocationInWindow(locationOnScreen);
        int topOfBottomSheet = locationOnScreen[1];
        return topOfBottomSheet == 0;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the reference is dropped, so it clears its own view and
        // listener. The DI component from the constructor is then released.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.release();
        }
        mPresenter = null;
        mToolbar = null;
        mTitleView = null;
        mBottomSheetBehavior = null;
        mRecyclerView = null;
        DiManager.releaseWishTypesComponent();
    }

    @Override
    public void displayWishes(List<WishType> wishes) {
        if (mRecyclerView != null) {
            // Each result gets a new adapter that replaces the previous list, with this fragment
            // as its tap listener.
            mRecyclerView.setAdapter(new WishTypeAdapter(wishes, this));
        }
    }

    @Override
    public void onWishTypeChosen(WishType type) {
        // The statistic is sent only while a presenter is bound.
        if (mPresenter != null) {
            sendStatisticChooseWishUIEvent(type);
            mPresenter.handleWishSelection(type);
        }
    }

    @Override
    public void close() {
        // Does nothing when the fragment has no dialog.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Call after construction and before a tap. After onDestroy the presenter is null and the
     * listener is ignored.
     */
    public void setListener(WishTypeAdapter.OnWishTypeChooseListener listener) {
        if (mPresenter != null) {
            mPresenter.provideWishSelectionListener(listener);
        }
    }

    private void sendStatisticShowScreen() {
        Grafana.sendScreenStatistic("plantypes");
    }

    /**
     * A null type sends nothing. The type id is reported as text, so id 7 becomes "7".
     */
    private void sendStatisticChooseWishUIEvent(WishType wishType) {
        if (wishType == null) {
            return;
        }
        Grafana.sendUIControlStatistic(
                "open_plancreate_plantypes",
                String.valueOf(wishType.getId()),
                "tap");
    }


}
