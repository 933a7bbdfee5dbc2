/*
 * Shows a full-screen dialog holding a draggable bottom sheet in which the user picks a photo,
 * either from tabbed source pages in a ViewPager or from the camera. The chosen photo is passed to
 * a PhotoChosenStrategy, and events are reported through an AnalyticsStrategy and Grafana.
 * newInstance injects both strategies, onSaveInstanceState writes them and the pending camera URI
 * to a bundle, and onCreate rebuilds them from it. Child source pages call back through
 * onPhotoChosen, onMediaSourceAdapterReady and onLoggedIn. On the camera path,
 * dispatchTakePictureIntent stores mPhotoUri before launching the capture, and onActivityResult
 * reads that URI back.
 */
package gs.kama.myfriends.app.ui.photo_choose;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import biz.laenger.android.vpbs.BottomSheetUtils;
import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.photo.MediaSourceAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.model.CameraPhoto;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.AnalyticsStrategy;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.AnalyticsStrategyFabric;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.PhotoChosenStrategy;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.PhotoChosenStrategyFabric;
import gs.kama.myfriends.app.ui.photo_choose.sources.BasePhotoFragment;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.spinner.CustomSpinner;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.SourceInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoChooseFragment extends DialogFragment implements PhotoChooseSourcesAdapter.OnPhotoFragmentInteraction {
    public static final String TAG = "PhotoChooseFragment";

    /**
     * Pattern for the timestamp in the temp camera file name. createImageFile builds a prefix of
     * the form "JPEG_<timestamp>_", and createTempFile adds its own unique part before the ".jpg"
     * suffix.
     */
    private static final String TEMP_FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    private static final String FILENAME_EXTENSION_JPEG = ".jpg";
    /**
     * Subfolder of the public DCIM directory that is tried first for camera output.
     */
    private static final String CAMERA = "Camera";
    /**
     * Lets onActivityResult tell the camera result apart from results that go to super.
     */
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 2002;
    /**
     * Bundle key that keeps mPhotoUri across recreation, so the camera result can still be read
     * when the fragment is rebuilt while the camera app is open.
     */
    private static final String KEY_PHOTO_URI = "photo_uri";
    private static final float NO_SLIDE = 0;
    /**
     * Above this slide offset the top camera button is hidden; at or below it the button is shown.
     */
    private static final float MAX_SLIDE = (float) 0.8;
    /**
     * The close button is visible only for offsets in the half-open range (0.4, 1].
     */
    private static final float CLOSE_BUTTON_VISIBILITY_MIN_OFFSET = (float) 0.4;
    private static final float CLOSE_BUTTON_VISIBILITY_MAX_OFFSET = 1f;
    /**
     * Together with ALPHA_SUBTRAHEND this maps the offset range 0.4..1 linearly to alpha 0..1. For
     * example, 1.6666666 * 0.7 - 0.6666667 gives about 0.5, and 1.0 gives about 1.
     */
    private static final float ALPHA_MULTIPLIER = 1.6666666F;
    private static final float ALPHA_SUBTRAHEND = 0.6666667F;
    private static final int STYLE_ATTR_DEF_VALUE = 0;
    /**
     * Shows the contest tag with a leading "#".
     */
    private static final String FORMAT_HASH_TAG = "#%s";
    /**
     * Index into a TypedArray that holds a single attribute (actionBarSize).
     */
    private static final int STYLE_ATTR_INDEX = 0;
    private static final int NO_MARGIN = 0;
    /**
     * Moving to STATE_HIDDEN dismisses the dialog through the callback set in onCreateView.
     */
    private ViewPagerBottomSheetBehavior mBehavior;

    /**
     * Output location of the pending camera photo. It is written before the capture intent starts
     * and read in photoChoosedFromCamera.
     */
    private Uri mPhotoUri;
    private TabLayout mTabs;

    private CustomSpinner mAlbumSpinner;
    private TextView mTitle;

    private MediaSourceAdapter mMediaSourceAdapter;
    /**
     * Backing list owned by mMediaSourceAdapter. updateSpinner refills it in place and notifies
     * the adapter, so this instance must not be replaced.
     */
    private ArrayList<PhotoSourceAlbum> mAlbums;

    private PhotoChooseSourcesAdapter mSourcesAdapter;

    private PhotoChosenStrategy mChosenStrategy;

    /**
     * Set only when a non-null photo is chosen from a source page. onDismiss reads it to decide
     * whether to report the close event.
     */
    private boolean mPhotoChoosen;
    private AnalyticsStrategy mAnalyticsStrategy;

    private FloatingActionButton mTakePhotoTop;
    private FloatingActionButton mTakePhotoBottom;
    private AppCompatImageView mBottomClose;

    private View mTitleContainer;
    /**
     * This and mTitleMaxMargin bound the left margin of the title, which is interpolated by slide
     * offset.
     */
    private int mTitleMinMargin;
    private int mTitleMaxMargin;

    /**
     * Top bar height at full expansion: actionBarSize plus an extra dimension. mTopBarMinMarginTop
     * is the height at offset 0.
     */
    private int mTitleMaxMarginTop;
    private FrameLayout mTopBar;
    private int mTopBarMinMarginTop;

    /**
     * Reports only the opening of the album dropdown; closing is ignored.
     */
    private CustomSpinner.OnSpinnerEventsListener mSpinnerEventsListener = new CustomSpinner.OnSpinnerEventsListener() {
        @Override
        public void onSpinnerOpened(AppCompatSpinner spinner) {
            Grafana.sendUIControlStatistic("open_device_album_list", "tap");
            Grafana.sendScreenStatistic("device_album_list");
        }

        @Override
        public void onSpinnerClosed(AppCompatSpinner spinner) {

        }
    };

    /**
     * The activity this fragment is attached to, or null.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public static PhotoChooseFragment newInstance(PhotoChosenStrategy photoChosenStrategy) {
        return newInstance(photoChosenStrategy, new AnalyticsStrategy());
    }

    /**
     * The strategies are held in fields, not fragment arguments, so they outlive recreation only
     * through onSaveInstanceState and onCreate.
     */
    public static PhotoChooseFragment newInstance(PhotoChosenStrategy photoChosenStrategy, AnalyticsStrategy analyticsStrategy) {
        PhotoChooseFragment photoChooseFragment = new PhotoChooseFragment();
        photoChooseFragment.setChosenStrategy(photoChosenStrategy);
        photoChooseFragment.setAnalyticsStrategy(analyticsStrategy);
        return photoChooseFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds both strategies and the camera URI from the bundle written by
        // onSaveInstanceState. Without this, mAnalyticsStrategy, which is called without a null
        // check, would be null after recreation.
        if (savedInstanceState != null) {
            mAnalyticsStrategy = AnalyticsStrategyFabric.createPhotoChosenStrategy(savedInstanceState);
            mChosenStrategy = PhotoChosenStrategyFabric.createPhotoChosenStrategy(getLifecycleActivity(), savedInstanceState);
            mPhotoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_photo, container, false);

        // When the chosen strategy carries a contest, its tag is shown and both camera buttons
        // take its background color.
        Contest contest = getContest();
        if (contest != null) {
            View contestInfoLayout = view.findViewById(R.id.contest_info_layout);
            TextView contestTag = (TextView) contestInfoLayout.findViewById(R.id.contest_tag);
            contestTag.setText(String.format(FORMAT_HASH_TAG, contest.getTag()));
            int mainColorInt = contest.getMainColorInt();
            contestTag.setTextColor(mainColorInt);
            contestInfoLayout.setVisibility(View.VISIBLE);
        }


        mTakePhotoTop = (FloatingActionButton) view.findViewById(R.id.take_photo_top);
        if (contest != null) {
            ViewCompat.setBackgroundTintList(mTakePhotoTop, ColorStateList.valueOf(contest.getBackgroundColorInt()));
        }
        mTakePhotoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });

        mTakePhotoBottom = (FloatingActionButton) view.findViewById(R.id.take_photo_bottom);
        if (contest != null) {
            ViewCompat.setBackgroundTintList(mTakePhotoBottom, ColorStateList.valueOf(contest.getBackgroundColorInt()));
        }
        mTakePhotoBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });

        mTitleContainer = view.findViewById(R.id.title_container);
        mTitleMinMargin = getLifecycleActivity().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_title_min_margin);
        mTitleMaxMargin = getLifecycleActivity().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_title_max_margin);

        mTopBar = (FrameLayout) view.findViewById(R.id.top_bar);
        // Resolves the theme's action bar height, falling back to 0 if the attribute is missing.
        // The TypedArray is recycled once both heights are computed.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        mTopBarMinMarginTop = (int) a.getDimension(STYLE_ATTR_INDEX, STYLE_ATTR_DEF_VALUE);
        mTitleMaxMarginTop = mTopBarMinMarginTop +
                getLifecycleActivity().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_top_bar_margin_top);
        a.recycle();

        mBottomClose = (AppCompatImageView) view.findViewById(R.id.bottom_close);

        View bottomLayout = view.findViewById(R.id.bottom_layout);
        // The sheet starts collapsed at the peek height and is hideable, so dragging it away or
        // tapping outside it leads to STATE_HIDDEN.
        mBehavior = ViewPagerBottomSheetBehavior.from(bottomLayout);
        mBehavior.setHideable(true);
        mBehavior.setPeekHeight(getResources().getDimensionPixelOffset(R.dimen.dialog_create_with_height));
        mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
        mBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hidden dismisses the dialog, dragging hides the bottom camera button, and
                // expanded shows it again. Other states change nothing.
                if (newState == ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    return;
                }

                if (newState == ViewPagerBottomSheetBehavior.STATE_DRAGGING) {
                    mTakePhotoBottom.hide();
                    return;
                }

                if (newState == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                    mTakePhotoBottom.show();
                    return;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Only offsets above the collapsed position (greater than 0) resize the header.
                // Offsets toward hidden are negative and leave the last layout in place. For
                // example, with a 16 px minimum and 48 px maximum margin, an offset of 0.5 gives a
                // title margin of 32.
                if (slideOffset > NO_SLIDE) {
                    mTopBar.getLayoutParams().height = calculateTitleMarginTop(slideOffset);
                    mTopBar.requestLayout();

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleContainer.getLayoutParams();
                    layoutParams.setMargins(calculateTitleMargin(slideOffset), NO_MARGIN, NO_MARGIN, NO_MARGIN);
                    mTitleContainer.setLayoutParams(layoutParams);

                    // At 0.4 or below the close button is invisible. Above that its alpha rises
                    // from about 0 to 1.
                    if (CLOSE_BUTTON_VISIBILITY_MIN_OFFSET < slideOffset && slideOffset <= CLOSE_BUTTON_VISIBILITY_MAX_OFFSET) {
                        mBottomClose.setVisibility(View.VISIBLE);
                        mBottomClose.setAlpha(calculateCloseButtonAlphaBySlideOffset(slideOffset));
                    } else {
                        mBottomClose.setVisibility(View.INVISIBLE);
                    }
                }

                // Also runs for negative offsets, so the top camera button stays shown while the
                // sheet slides toward hidden.
                if (slideOffset > MAX_SLIDE) {
                    mTakePhotoTop.hide();
                } else {
                    mTakePhotoTop.show();
                }
            }
        });

        // A tap on the root view outside the sheet hides the sheet, which then dismisses the
        // dialog through onStateChanged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            }
        });

        mBottomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            }
        });


        mAlbumSpinner = (CustomSpinner) view.findViewById(R.id.albums_spinner);

        mAlbums = new ArrayList<>();
        // Adapter over the shared mAlbums list, built on the application context.
        mMediaSourceAdapter = new MediaSourceAdapter(App.getAppContext(), R.layout.list_item_spinner_gallery_dark_text, R.layout.list_item_spinner_drop_down_gallery, mAlbums);

        mAlbumSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The album-click analytic fires only on the first tab. Returning false lets the
                // spinner handle the touch as usual.
                if (mTabs.getSelectedTabPosition() == 0) {
                    mAnalyticsStrategy.onAlbumsClicked();
                }
                return false;
            }
        });
        mAlbumSpinner.setSpinnerEventsListener(mSpinnerEventsListener);
        mAlbumSpinner.setAdapter(mMediaSourceAdapter);

        mTitle = (TextView) view.findViewById(R.id.source_title);

        mSourcesAdapter = new PhotoChooseSourcesAdapter(getChildFragmentManager());

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(mSourcesAdapter);
        // Keeps up to four pages on each side of the current one alive, which covers every tab
        // index 0 to 3 used below.
        viewPager.setOffscreenPageLimit(4);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mAlbumSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white));
        }

        Drawable drawable = mAlbumSpinner.getBackground();
        if (drawable != null) {
            // Tints the spinner's background drawable and sets it again. The pre-Jelly Bean branch
            // uses the older setter.
            drawable.setColorFilter(getResources().getColor(R.color.dark_40), PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mAlbumSpinner.setBackground(drawable);
            } else {
                mAlbumSpinner.setBackgroundDrawable(drawable);
            }

        }


        mTabs = (TabLayout) view.findViewById(R.id.tabs);
        mTabs.setupWithViewPager(viewPager);

        // Icons are set by fixed index, which assumes the adapter provides at least four pages.
        // The order matches the screen names in onPageSelected: 0 gallery, 1 Instagram, 2
        // Facebook, 3 VK.
        mTabs.getTabAt(0).setIcon(R.drawable.ic_import_gallery_off);
        mTabs.getTabAt(2).setIcon(R.drawable.ic_import_fb_off);
        mTabs.getTabAt(1).setIcon(R.drawable.ic_import_instagram_off);
        mTabs.getTabAt(3).setIcon(R.drawable.ic_import_vk_off);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reports the source, then shows either a plain title, when the page has no
                // spinner items, or the album spinner filled with that page's items.
                BasePhotoFragment fragment = mSourcesAdapter.getPhotoSourceByPosition(position);
                mAnalyticsStrategy.onPageSelected(fragment.getSourcePhotoFrom());
                String screenName = null;
                switch (position) {
                    case 0:
                        screenName = "tab_photos_image_picker";
                        break;
                    case 1:
                        screenName = "tab_instagram_image_picker";
                        break;
                    case 2:
                        screenName = "tab_facebook_image_picker";
                        break;
                    case 3:
                        screenName = "tab_vk_image_picker";
                        break;
                }
                if (screenName != null) {
                    Grafana.sendUIControlStatistic(screenName, "tap");
                }
                if (fragment.getSpinnerItems() == null || fragment.getSpinnerItems().isEmpty()) {
                    mAlbumSpinner.setVisibility(View.GONE);
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(fragment.getTitle());
                } else {
                    updateSpinner(fragment);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener fires on changes, so the title of the initial page 0 is set here.
        mTitle.setText(mSourcesAdapter.getPhotoSourceByPosition(0).getTitle());

        // Links the pager with the bottom sheet behavior from the same library, so scrolling
        // inside pages works with the sheet.
        BottomSheetUtils.setupViewPager(viewPager);

        // Makes the dialog window transparent and titleless, so only the inflated layout and its
        // sheet are visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Grafana.sendResultStatistic("image_picker");

        return view;
    }

    @Nullable
    private Contest getContest() {
        // Returns null when there is no strategy or no source info. Otherwise it casts the
        // "contest" entry, which may itself be null.
        if (mChosenStrategy == null) {
            return null;
        }
        SourceInfo sourceInfo = mChosenStrategy.getSourceInfo();
        if (sourceInfo == null) {
            return null;
        }
        return (Contest) sourceInfo.getData("contest");
    }

    /**
     * Linear interpolation between the minimum and maximum margin. An offset of 0 gives the
     * minimum, 1 gives the maximum, and the cast truncates fractions.
     */
    private int calculateTitleMargin(float slideOffset) {
        return (int) ((mTitleMaxMargin - mTitleMinMargin) * slideOffset) + mTitleMinMargin;
    }

    /**
     * The same interpolation for the top bar height, from actionBarSize at offset 0 up to
     * mTitleMaxMarginTop at offset 1.
     */
    private int calculateTitleMarginTop(float slideOffset) {
        return (int) ((mTitleMaxMarginTop - mTopBarMinMarginTop) * slideOffset) + mTopBarMinMarginTop;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to full screen so the sheet can expand to the top.
        if (getDialog() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same three pieces of state that onCreate reads back: analytics strategy,
        // chosen strategy and camera URI.
        outState.putAll(AnalyticsStrategyFabric.getSaveBundle(mAnalyticsStrategy));
        outState.putAll(PhotoChosenStrategyFabric.getSaveBundle(mChosenStrategy));
        outState.putParcelable(KEY_PHOTO_URI, mPhotoUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the spinner contents with the page's albums and routes item selection to that page.
     */
    private void updateSpinner(BasePhotoFragment fragment) {
        mTitle.setVisibility(View.GONE);
        mAlbumSpinner.setVisibility(View.VISIBLE);
        mAlbums.clear();
        mAlbums.addAll(fragment.getSpinnerItems());
        mAlbumSpinner.setOnItemSelectedListener(fragment);
        mMediaSourceAdapter.notifyDataSetChanged();
        // A spinner already at position 0 does not report setSelection(0) as a new selection, so
        // the page is told directly that album 0 is selected.
        if (mAlbumSpinner.getSelectedItemPosition() == 0) {
            fragment.onItemSelected(mAlbumSpinner, null, 0, 0);
        }
        mAlbumSpinner.setSelection(0);
    }

    @Override
    public void onPhotoChosen(PhotoSource photoChooseSource, PhotoFrom from) {
        if (photoChooseSource != null) {
            mPhotoChoosen = true;
            Grafana.sendUIControlStatistic("do_image_selected", "tap");
        }
        getDialog().dismiss();
        mAnalyticsStrategy.onPhotoSelected(from);
        if (mChosenStrategy != null) {
            mChosenStrategy.onPhotoChosen(photoChooseSource, from);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports a close only when no source page delivered a photo.
        if (!mPhotoChoosen) {
            Grafana.sendUIControlStatistic("close_image_picker", "tap");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onMediaSourceAdapterReady(BasePhotoFragment fragment) {
        // Pages that are not currently selected get their albums later, through onPageSelected.
        if (fragment.getPosition() == mTabs.getSelectedTabPosition()) {
            updateSpinner(fragment);
        }
    }

    @Override
    public void onLoggedIn(BasePhotoFragment fragment) {
        // Swaps the tab icon to the source's logged-in variant.
        mTabs.getTabAt(fragment.getPosition()).setIcon(fragment.getLoggedInIconResId());
    }

    private void dispatchTakePictureIntent() {
        // Without storage permission the camera is not opened. onRequestPermissionsResult calls
        // this method again once the permission is granted.
        if (!PermissionUtil.isStoragePermissionGranted(getLifecycleActivity())) {
            PermissionUtil.requestStorage(PhotoChooseFragment.this);
            Grafana.sendUIControlStatistic("open_permission_camera", "tap");
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing starts when no activity handles image capture.
        if (takePictureIntent.resolveActivity(getLifecycleActivity().getPackageManager()) != null) {
            // Before Android N the output URI comes from FileUtils. From N on, a FileProvider
            // content URI is given to the camera app, while createImageFile stores a file: URI of
            // the same file in mPhotoUri. If file creation fails, the intent is sent without an
            // output extra.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mPhotoUri = FileUtils.createImageUri(getContext());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            } else {
                try {
                    File photoFile = createImageFile();
                    Uri photoUri = FileProvider.getUriForFile(getContext(), "com.myfriends.myfriendsandroid.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Lets the camera app access the URI passed as the output extra.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            mAnalyticsStrategy.onCameraClicked();
            Grafana.sendUIControlStatistic("do_camera_image_picker", "tap");
            startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_CAPTURE);
        }
    }

    private File createImageFile() throws IOException {
        // The file is created in DCIM/Camera first. If that throws, it falls back to the app's
        // cache directory.
        String timeStamp = String.format("JPEG_%s_",
                new SimpleDateFormat(TEMP_FILE_DATE_FORMAT).format(new Date()));
        File stamp;
        try {
            stamp = File.createTempFile(timeStamp,
                    FILENAME_EXTENSION_JPEG,
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), CAMERA));
        } catch (IOException e) {
            stamp = File.createTempFile(timeStamp, FILENAME_EXTENSION_JPEG, getContext().getCacheDir());
        }
        // The file: URI recorded here, not the content URI given to the camera, is the one later
        // wrapped in CameraPhoto.
        mPhotoUri = Uri.parse("file:" + stamp.getAbsolutePath());
        return stamp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the capture request is handled here. Result codes other than OK and CANCELED are
        // ignored.
        if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                photoChoosedFromCamera();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                photoFromCameraCanceled();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void photoChoosedFromCamera() {
        // Without a recorded URI the camera result is dropped and the dialog stays open.
        if (mPhotoUri != null) {
            Grafana.sendResultStatistic("do_camera_success");

            mAnalyticsStrategy.onPhotoSelected(PhotoFrom.CAMERA);
            getDialog().dismiss();
            if (mChosenStrategy != null) {
                mChosenStrategy.onPhotoChosen(new CameraPhoto(mPhotoUri.toString(), null), PhotoFrom.CAMERA);
            }
        }
    }

    private void photoFromCameraCanceled() {
        Grafana.sendResultStatistic("do_camera_cancel");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state rather than grantResults. If granted, it retries the
        // camera and logs the grant; otherwise it may show the rationale dialog.
        if (PermissionUtil.isStoragePermissionGranted(getLifecycleActivity())) {
            dispatchTakePictureIntent();
            Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.IMPORT_CAMERA, permissions, PermissionRequestContextEvent.PermissionResult.GRANTED));
        } else {
            PermissionUtil.showRationaleDialogIfNeeded(getLifecycleActivity(),
                    Permission.STORAGE, "$permission.rationale.photo.import.make", StatHandler.StatContext.IMPORT_CAMERA);
        }
    }

    private void setChosenStrategy(PhotoChosenStrategy chosenStrategy) {
        this.mChosenStrategy = chosenStrategy;
    }

    private void setAnalyticsStrategy(AnalyticsStrategy mAnalyticsStrategy) {
        this.mAnalyticsStrategy = mAnalyticsStrategy;
    }

    /**
     * Linear alpha ramp. It is only called for offsets in (0.4, 1], which gives a value of about 0
     * to 1.
     */
    private float calculateCloseButtonAlphaBySlideOffset(float slideOffset) {
        return (ALPHA_MULTIPLIER * slideOffset) - ALPHA_SUBTRAHEND;
    }
}
