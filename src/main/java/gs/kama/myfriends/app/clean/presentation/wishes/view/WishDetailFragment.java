/*
 * Shows one wish, passed in as a serialized wrapper in the arguments. The screen shows the owner's
 * name, age and avatar, a header coloured by wish type, and a message built from the expiration
 * and type metadata. A floating button acts on the wish. On the user's own wish it deletes after a
 * confirmation dialog; on anyone else's it sends a join request and then becomes a chat button
 * that opens a conversation with the owner. The wish is read in onCreate, views are bound in
 * onViewCreated, and they are filled in onActivityCreated, so that order must hold. The presenter
 * and the default event bus subscription both live from onCreate to onDestroy; the bus delivers
 * remote wish deletions and join confirmations. Each tap also sends a statistics event whose
 * context is "profileId,wishId".
 */
package gs.kama.myfriends.app.clean.presentation.wishes.view;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.pushwoosh.PushWooshTracker;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishTypeResourceData;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.api.network.request.chats.ChatRequest;
import gs.kama.myfriends.app.api.network.request.wish.WishDeleteRequest;
import gs.kama.myfriends.app.api.network.request.wish.WishJoinRequest;
import gs.kama.myfriends.app.clean.presentation.wishes.presenter.IWishDetailPresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.presenter.WishDetailPresenter;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.AbstractWishFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.floatingactions.FABProgressCircleInner;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.TextFormatUtils;

/**
 * Fragment with detail wish info
 */
public class WishDetailFragment extends AbstractWishFragment
        implements CometEventListener.WishDelete,
            SnackbarEventListener.WishJoined,
            IWishDetailView {

    /**
     * Posted after a successful join, carrying the joined wish's id so other listeners can update.
     */
    public class WishJoinEvent {
        private final long mWishId;

        public WishJoinEvent(long wishId) {
            this.mWishId = wishId;
        }

        public final long getWishId() {
            return mWishId;
        }
    }

	/**
	 * Argument keys written by newInstance(int, WishWrapper) and read back in onCreate.
	 */
	public static final String WISH_DETAIL = "wishDetail";
	public static final String WISH_FOLDER_ID = "folder_id";
	/**
	 * Placeholders inside localized strings: {num} is replaced by the owner's age and {name} by
	 * the owner's name.
	 */
	private static final String JSON_NUM_BLOCK = "{num}";
	private static final String JSON_NAME_BLOCK = "{name}";

	private static final String NEW_LINE = "\n";

	/**
	 * Prefix that getFolderName strips from an expiration code to get the folder name sent to
	 * analytics.
	 */
	private static final String NAME_WISH_EXPIRATION_TYPE = "mWish.expiration.type.";
	/**
	 * Substring looked for in the server error message to tell that the user had already joined
	 * this wish.
	 */
	private static final String NAME_WISH_ALREADY_JOINED_ERROR = "wishAlreadyJoinedError";
    private static final String NAME_ALL = "all";
	private static final String EMPTY = "";
	/**
	 * Format of the statistics context: profile id, a comma, then wish id.
	 */
	private static final String STATISTIC_FORMATTER = "%s,%s";

	private static final String WISH_EXPIRATION_TYPE_FORMATTER = "%s %s";

	/**
	 * Folder id for which getFolderName reports "all" instead of an expiration name.
	 */
	private static final int FIRST_FOLDER_ID = 0;

	private FloatingActionButton mJoinWishButton;
	private FABProgressCircleInner mFabProgressCircle;

	/**
	 * Shared by the avatar, the join button and the location button, and dispatched on view id.
	 * After setupButtonChat the join button gets its own listener, so the join_wish_button case
	 * only runs before that switch.
	 */
	private ProtectedClickListener mProtectedClickListener = new ProtectedClickListener() {

		@Override
		public void onClickPerformed(View v) {
			switch (v.getId()) {
                case R.id.join_wish_button:
                    // Own wish: record the attempt and ask for confirmation before deleting; the
                    // request itself is sent from the dialog.
                    if (mIsSelf) {
                        sendStatisticTryDeleteWishUIEvent(mWishWrapper);
                        showRemoveWishDialog();
                    } else {
                        sendStatisticJoinWishUIEvent(mWishWrapper);
                        joinToWishRequest();
                    }
                    break;
                case R.id.avatarImageView:
                    sendStatisticPressUserPhotoUIEvent(mWishWrapper);
                    // Stops navigation when the fragment is no longer attached to an activity.
                    if (getLifecycleActivity() == null) {
                        return;
                    }

                    getNavigationManager().addChild(ProfileFragment
                            .newInstance(mProfile.getId(), AbstractProfileFragment.ProfileViewSource.wishes));
                    break;
                case R.id.my_location_button:
                    sendStatisticCenterLocationUIEvent(mWishWrapper);
                    // The map fragment can be absent, so centering is skipped in that case.
                    if (getMapFragment() != null) {
                        getMapFragment().showInCenterMap(mWishWrapper.get().getGeoPoint(), true);
                      }
                    break;
                default:
                    L.w("Unhandled onClick event for view: " +
                            v.getResources().getResourceName(v.getId()));
                    break;
            }
		}
	};

	private TextView mUserNameTextView;
	private TextView mUserAgeTextView;
	private TextView mWishMessageTextView;
	private ImageView mAvatarImageView;
	private View mUserStatus;

	private View mMyLocationView;

	/**
	 * True when the wish owner is the signed-in account; it decides delete versus join, and the
	 * button's colours and icon.
	 */
	private boolean mIsSelf;
	private Wish mWish;
	private WishWrapper mWishWrapper;
	private WishType mWishType;
	private WishExpiration mWishExpiration;
	private View mWishHeaderView;
	private Profile mProfile;

	/**
	 * Folder the wish was opened from; it is 0 (FIRST_FOLDER_ID) when the argument is missing,
	 * because Bundle.getInt defaults to 0.
	 */
	private int mFolderId;

	/**
	 * Id of the wish whose join request was last sent. It outlives view recreation, so
	 * onViewCreated can restore the chat button. It is reset to 0 when a join fails for any reason
	 * other than "already joined".
	 */
	private long mLastJoinedWishId;
	private IWishDetailPresenter mPresenter;
	/**
	 * Set when the wish is deleted remotely while this fragment is hidden; onHiddenChanged reads
	 * it to leave the screen once it is shown again.
	 */
	private boolean mWishDeleted;

	private Snackbar mSnackbar;

	private final EventBus mEventBus = EventBus.getDefault();

    /**
     * Mirrors the last onHiddenChanged value, so the deletion handler can choose between popping
     * now and deferring.
     */
    private boolean mHidden;

	// Required empty public constructor
	public WishDetailFragment() {
	}

    public static WishDetailFragment newInstance(Bundle extras) {
        WishDetailFragment wishDetailFragment = new WishDetailFragment();
        wishDetailFragment.setArguments(extras);

        return wishDetailFragment;
    }

	/**
	 * Packs the folder id and the serializable wrapper into the arguments bundle that onCreate
	 * reads.
	 */
	public static WishDetailFragment newInstance(int folderId, WishWrapper wishWrapper) {
		Bundle extras = new Bundle();
		extras.putInt(WishDetailFragment.WISH_FOLDER_ID, folderId);
		extras.putSerializable(WishDetailFragment.WISH_DETAIL, wishWrapper);
		return newInstance(extras);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mWish and mProfile stay null, and later steps such as onViewCreated
		// read mWish.
		if (getArguments() != null) {
			mWishWrapper = (WishWrapper) getArguments().getSerializable(WISH_DETAIL);
			mFolderId = getArguments().getInt(WISH_FOLDER_ID);

			mWish = mWishWrapper.get();
			mProfile = mWish.getProfile();
		}
		// The presenter is created with the wish and bound to this fragment as its view; it is
		// released in onDestroy.
		mPresenter = new WishDetailPresenter(mWish);
		if (mPresenter != null) {
			mPresenter.bindView(this);
		}
		// Required for the onEventMainThread handlers to receive events; it is paired with
		// unregister in onDestroy.
		mEventBus.register(this);
	}

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        mHidden = isHidden;
        // When the fragment becomes visible again after its wish was deleted while hidden, it
        // leaves the screen.
        if (!isHidden) {
            if (isWishDeleted()) {
                getNavigationManager().popBackStack();
            }
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_wish_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Compares the owner's id with the signed-in account; every later button styling depends
		// on this flag.
		mIsSelf = AccountUtils.isCurrentUserId(mWish.getProfile().getId());

		mUserStatus = view.findViewById(R.id.user_status_icon);
		mWishHeaderView = view.findViewById(R.id.wish_detail_header);

		mUserNameTextView = (TextView) view.findViewById(R.id.tv_user_name);
		mUserAgeTextView = (TextView) view.findViewById(R.id.tv_user_age);

		mAvatarImageView = (ImageView) view.findViewById(R.id.avatarImageView);
		mAvatarImageView.setOnClickListener(mProtectedClickListener);

		mWishMessageTextView = (TextView) view.findViewById(R.id.tv_wish_message);

		mFabProgressCircle = (FABProgressCircleInner) view.findViewById(R.id.fabProgressCircle);
		mFabProgressCircle.setVisibility(View.INVISIBLE);
		mJoinWishButton = (FloatingActionButton) view.findViewById(R.id.join_wish_button);
		mJoinWishButton.setOnClickListener(mProtectedClickListener);

		// Own wish gets white colours and a delete icon; another user's wish gets yellow colours
		// and an add icon.
		int color = mIsSelf ? ContextCompat.getColor(getContext(), R.color.fab_white_normal) :
				ContextCompat.getColor(getContext(), R.color.fab_yellow_normal);
		mJoinWishButton.setBackgroundTintList(ColorStateList.valueOf(color));

		int ripple = mIsSelf ? ContextCompat.getColor(getContext(), R.color.fab_white_ripple) :
				ContextCompat.getColor(getContext(), R.color.fab_yellow_ripple);
		mJoinWishButton.setRippleColor(ripple);
		mJoinWishButton.setImageResource(mIsSelf ? R.drawable.ic_delete_wish : R.drawable.ic_add_fab);

		// Either a join was already sent in this fragment's lifetime, for example before the view
		// was recreated, or the server reports the user as joined. In both cases the button starts
		// as the chat button.
		if (mLastJoinedWishId == mWishWrapper.get().getId() || mWishWrapper.isCurrentUserJoined()) {
			setupButtonChat();
		}

		mMyLocationView = view.findViewById(R.id.my_location_button);
		mMyLocationView.setOnClickListener(mProtectedClickListener);
		// Starts hidden; only showGeoPosButton(true) makes it visible.
		mMyLocationView.setVisibility(View.GONE);

		sendStatisticShowScreen();
	}

    @Override
    public void showGeoPosButton(boolean show) {
        // Guards calls that arrive before onViewCreated has found the view.
        if (mMyLocationView != null) {
            mMyLocationView.setVisibility( show ? View.VISIBLE : View.GONE );
        }
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so every view field that showWishInfo uses is already set.
		showWishInfo();
	}

	@Override
	public void onDestroy() {
		// The snackbar is dismissed before teardown, and then the presenter and event bus
		// subscription set up in onCreate are released.
		snackbarDissmis();
		super.onDestroy();

		mPresenter.release();
		mEventBus.unregister(this);
	}

	@Override
	protected Fragment getWishMapFragment() {
        Wish wish = mWishWrapper.get();
        String name = null;
        String address = null;
        String webUrl = null;

        if (wish.getVenue() != null) {
            name = wish.getVenue().getName();
            address = wish.getVenue().getLocation().getAddress();
            webUrl = wish.getVenue().getWebUrl();
        }

        return WishViewMapFragment.newInstance(
                wish.getWishType(),
                wish.getGeoPoint(),
                name,
                address,
                webUrl,
        		true);
	}

	private void showWishInfo() {
		// Both values are looked up by id in the app metadata; either can be null when no entry
		// matches.
		mWishExpiration = getWishExpiration(mWish);
		mWishType = getWishType(mWish);

		// The message is set only when both lookups succeed; otherwise the text view keeps its
		// layout default. It is the localized expiration sentence, a space, then the lowercased
		// type phrase.
		if (mWishExpiration != null && mWishType != null) {
            String message = String.format(WISH_EXPIRATION_TYPE_FORMATTER,
                            mWishExpiration.getWishExpirationInSentenceLocalized(),
                            mWishType.getWishTypeUserWishesToLocalized().toLowerCase());

			mWishMessageTextView.setText(message);
		}

		WishTypeResourceData wishTypeResourceData = WishType.getResourceWishType(mWish.getWishType());
		mWishHeaderView.setBackgroundColor(getColorById(wishTypeResourceData.getColor()));

		mUserNameTextView.setText(mProfile.getName());

		// Chooses the plural form for the age, then inserts the number; for example, age 25 picks
		// the form for its plural category and {num} becomes "25".
		String textUserAge = getAge(mProfile.getAge());
		mUserAgeTextView.setText(textUserAge.replace(JSON_NUM_BLOCK, String.valueOf(mProfile.getAge())));

		mUserStatus.setVisibility(View.GONE);
		// Deferred until the view is laid out, then the progress circle is re-laid out and made
		// visible; it starts INVISIBLE in onViewCreated.
		mFabProgressCircle.post(new Runnable() {
			@Override
			public void run() {
				mFabProgressCircle.requestLayout();
				mFabProgressCircle.setVisibility(View.VISIBLE);
			}
		});

		GlideUtils.updateProfileAvatar(mAvatarImageView,
				getResources().getDimensionPixelSize(R.dimen.avatar_preview_medium), mProfile);
	}

	/**
	 * Linear scan of metadata expirations for an id equal to the wish's expiration type; the first
	 * match wins, and null means no match or no wish.
	 */
	private WishExpiration getWishExpiration(Wish wish) {
		if (wish == null) {
			return null;
		}

		WishExpiration wishExpirationResult = null;
		for (WishExpiration wishExpiration : App.getMetadata().getWishExpirations()) {
			if (wishExpiration.getId() == wish.getWishExpirationType()) {
				wishExpirationResult = wishExpiration;
				break;
			}
		}
		return wishExpirationResult;
	}

	/**
	 * Same lookup as getWishExpiration, but over wish types by the wish's type id.
	 */
	private WishType getWishType(Wish wish) {
		if (wish == null) {
			return null;
		}

		WishType wishTypeResult = null;
		for (WishType wishType : App.getMetadata().getWishTypes()) {
			if (wishType.getId() == wish.getWishType()) {
				wishTypeResult = wishType;
				break;
			}
		}
		return wishTypeResult;
	}

	/**
	 * Maps the plural category of the age to one of three localized keys; any category other than
	 * PLURAL_1 or PLURAL_2 uses plural0.
	 */
	private String getAge(int age) {
		switch (TextFormatUtils.getPlural(age)) {
			case PLURAL_1:
				return getLocalizedText("$userProfile.age.plural1");
			case PLURAL_2:
				return getLocalizedText("$userProfile.age.plural2");
			default:
				return getLocalizedText("$userProfile.age.plural0");
		}
	}

	/**
	 * Make a request to the server to join the wish. In case of success
	 * the join button is switched to a button that opens the chat with
	 * the wish owner.
	 */
	private void joinToWishRequest() {
		// Disables the button and shows progress so a second tap cannot send another request while
		// this one is pending.
		mJoinWishButton.setEnabled(false);
		mFabProgressCircle.show();

		// Stored before sending, so a view recreated while the request runs still shows the chat
		// button.
		mLastJoinedWishId = mWishWrapper.get().getId();

		getSpiceHelper().executeRequest(new WishJoinRequest(mLastJoinedWishId),
				new RequestListener<Boolean>() {

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						mJoinWishButton.setEnabled(true);
						mFabProgressCircle.hide();

						// if the server reports that the wish was already joined,
						// the chat button can be shown.
						gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.getError(spiceException);
						// An "already joined" error counts as joined: the chat button appears and
						// the stored id is kept. Any other error clears it. The error dialog is
						// shown in both cases.
						if (error != null && error.getMessage().contains(NAME_WISH_ALREADY_JOINED_ERROR)) {
							setupButtonChat();
						} else {
							mLastJoinedWishId = 0;
						}

						DialogUtils.showError(getLifecycleActivity(), spiceException);
					}

					@Override
					public void onRequestSuccess(Boolean result) {
						getAnalyticsEventSender().repliedForeignWish();
						if (mWishWrapper != null) {
							mWishWrapper.setCurrentUserJoined(true);
						}

						// The join event carries the wish id. The wish type is looked up again if
						// showWishInfo found none, so the analytics call gets a value when
						// metadata has it.
						getEventBus().post(new WishJoinEvent(mWish.getId()));
						if (mWishType == null) {
							mWishType = getWishType(mWish);
						}
						// The folder name is "all" for folder 0; otherwise it is the expiration
						// code without its prefix.
						getAnalyticsEventSender().joinWish(getFolderName(), mWishType, mProfile);
						setupButtonChat();
						mFabProgressCircle.hide();
						// The snackbar handler, onEventMainThread(SnackbarEvent.WishJoinedEvent),
						// listens for this event type.
						getEventBus().post(new SnackbarEvent.WishJoinedEvent());

						PushWooshTracker.trackWishJoin();
					}

				});
	}

    private String getFolderName() {
		// An unset mWishExpiration gives an empty name. For example, the code "mWish.expiration.type.week"
		// becomes "week".
		if (mFolderId != FIRST_FOLDER_ID) {
            return mWishExpiration != null ? mWishExpiration.getCode().replace(NAME_WISH_EXPIRATION_TYPE, "") : EMPTY;
        }

		return NAME_ALL;
	}

	/**
	 * Show an AlertDialog to confirm wish's removal. If user confirms, a
	 * request to the server to remove wish is made. In case of success,
	 * we go back to the previous screen.
	 */
	private void showRemoveWishDialog() {
		// Stops here without a dialog when checkNetworkAvailableDialog returns false.
		if (!checkNetworkAvailableDialog()) {
            return;
        }

		// Show a dialog message to confirm wish's removal
		new AlertDialog.Builder(getLifecycleActivity(), R.style.Theme_App_Dialog)
				.setMessage(Localization.getString("$wish.delete.message"))
				.setPositiveButton(Localization.getString("$controls.ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendStatisticApproveDeleteWishUIEvent(mWishWrapper);
								removeWishRequest();
							}
						})
				.setNegativeButton(Localization.getString("$controls.cancel"), null)
				.show();
	}

	/**
	 * Remove the wish
	 */
	private void removeWishRequest() {
		// The button stays disabled on success because the screen is popped; it is re-enabled only
		// on failure.
		mJoinWishButton.setEnabled(false);
		mFabProgressCircle.show();

		Wish wish = mWishWrapper.get();
		getSpiceHelper().executeRequest(new WishDeleteRequest(wish.getId()),
				new RequestListener<Boolean>() {

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						mJoinWishButton.setEnabled(true);
						mFabProgressCircle.hide();
						DialogUtils.showError(getLifecycleActivity(), spiceException);
					}

					@Override
					public void onRequestSuccess(Boolean result) {
						getNavigationManager().popBackStack();
					}

				});
	}

	/**
	 * Open standalone chat with user
	 */
	private void openStandaloneChatWithUser() {
		sendStatisticChatUIEvent(mWishWrapper);
		// Asks the server for the existing chat with the owner, looked up by profile id.
		ChatRequest chatRequest = new ChatRequest( mProfile.getId());
		getSpiceHelper().executeRequest(chatRequest,
				new RequestListener<Chat>() {

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						// Fall back to a new local chat with the user
						Chat currentChat = new Chat(mProfile);
						// On failure a new chat is built locally from the owner's profile, so the
						// user still reaches a chat screen.
						getNavigationManager().addChild(ChatFragment.newInstance(currentChat, true), false);
					}

					@Override
					public void onRequestSuccess(Chat result) {
						getNavigationManager().addChild(ChatFragment.newInstance(result, true), false);
					}

				});
	}

	/**
	 * Setup the button and go to conversation with a wish owner
	 */
	private void setupButtonChat() {
		// Replaces the icon, colours and click listener. The new listener only opens the chat, so
		// join and delete are no longer reachable from this button.
		mJoinWishButton.setEnabled(true);
		mJoinWishButton.setImageDrawable(getLifecycleActivity().getResources()
				.getDrawable(R.drawable.comments_white_icn));
		mJoinWishButton.setBackgroundTintList(ColorStateList.valueOf
				(ContextCompat.getColor(getContext(), R.color.wish_comment_button)));
		mJoinWishButton.setRippleColor(ContextCompat
				.getColor(getContext(), R.color.theme_profile_primary_dark));
		mJoinWishButton.setOnClickListener(new ProtectedClickListener() {
			@Override
			public void onClickPerformed(View view) {
				openStandaloneChatWithUser();
			}
		});
	}

	/**
	 * On WishRemoved event. We should check if current wish was removed and if so,
	 * we should go back to the wishes screen, or mark it as deleted while hidden.
	 */
	@Override
	public void onEventMainThread(CometEvent.WishDelete wishRemoved) {

		// If current wish was removed then go back
		if (wishRemoved.getMessage().getWishId() != mWish.getId()) {
            return;
        }

		// Only deletions of this wish reach here. A hidden fragment defers the pop by setting the
		// flag, and onHiddenChanged acts on it when shown.
		if (mHidden) {
			setWishDeleted(true);
        } else {
			getNavigationManager().popBackStack();
        }
	}

	@Override
	public void onEventMainThread(SnackbarEvent.WishJoinedEvent wishJoinedEvent) {
        // The header follows the current user's gender: the female header only for FEMALE, and the
        // male header for any other or unknown gender. A newline follows, then the confirmation
        // text with {name} replaced by the owner's name.
        String wishJoinedString = Localization.getString("$wishes.wishJoinedConfirmation.text");

        String messageFormat;
        ProfileWrapper wrapper = ProfileWrapper.current();
        if (wrapper != null && wrapper.getProfile() != null && wrapper.getProfile().getGender() != null) {
            if(wrapper.getProfile().getGender().equals(Gender.FEMALE)){
                messageFormat = Localization.getString("$wishes.wishJoinedConfirmation.header.female") + NEW_LINE
                        + wishJoinedString.replace(JSON_NAME_BLOCK, mProfile.getName());
            } else {
                messageFormat = Localization.getString("$wishes.wishJoinedConfirmation.header.male") + NEW_LINE
                        + wishJoinedString.replace(JSON_NAME_BLOCK, mProfile.getName());
            }
        } else {
            messageFormat = Localization.getString("$wishes.wishJoinedConfirmation.header.male") + NEW_LINE
                    + wishJoinedString.replace(JSON_NAME_BLOCK, mProfile.getName());
        }

		// Anchored to the location button's view, so it needs the view to have been created.
		mSnackbar = Snackbar.make(mMyLocationView, messageFormat, Snackbar.LENGTH_SHORT);
		mSnackbar.show();
	}

	@Override
	public boolean onBackPressed() {
		// The map fragment decides whether back is consumed, and the close statistic is sent only
		// when it returns true.
		boolean onBackPressed = getMapFragment().onBackPressed();
		if (onBackPressed) {
			sendStatisticBackUIEvent();
		}
		return onBackPressed;
	}

	public boolean isWishDeleted() {
		return mWishDeleted;
	}
	
	private void setWishDeleted(boolean wishDeleted) {
		mWishDeleted = wishDeleted;
	}

	private void snackbarDissmis() {
		if (mSnackbar != null) {
			mSnackbar.dismiss();
		}
	}

	private void sendStatisticShowScreen() {
		Grafana.sendScreenStatistic("plancard");
	}

	private void sendStatisticBackUIEvent() {
		Grafana.sendUIControlStatistic("close_plancard", "tap");
	}

	/**
	 * Returns "profileId,wishId", for example "7,15" for profile 7 and wish 15. It returns null
	 * when the wrapper, wish or profile is null, and every sender then skips the event.
	 */
	private String getWishWrapperStatisticContext(WishWrapper wishWrapper) {
		if (wishWrapper == null) {
			return null;
		}
		Wish wish = wishWrapper.get();
		if (wish == null) {
			return null;
		}
		Profile profile = wish.getProfile();
		if (profile == null) {
			return null;
		}
		return String.format(STATISTIC_FORMATTER, profile.getId(), String.valueOf(wish.getId()));
	}

	/**
	 * Each sender below builds the shared context and sends one tap event under its own control
	 * name, or nothing when the context is null.
	 */
	private void sendStatisticJoinWishUIEvent(WishWrapper wishWrapper) {
		String context = getWishWrapperStatisticContext(wishWrapper);
		if (context != null) {
			Grafana.sendUIControlStatistic("do_join_plancard", context, "tap");
		}
	}

	private void sendStatisticChatUIEvent(WishWrapper wishWrapper) {
		String context = getWishWrapperStatisticContext(wishWrapper);
		if (context != null) {
			Grafana.sendUIControlStatistic("open_dialogue_plancard", context, "tap");
		}
	}

	private void sendStatisticPressUserPhotoUIEvent(WishWrapper wishWrapper) {
		String context = getWishWrapperStatisticContext(wishWrapper);
		if (context != null) {
			Grafana.sendUIControlStatistic("open_anprofile_plancard", context, "tap");
		}
	}

	private void sendStatisticCenterLocationUIEvent(WishWrapper wishWrapper) {
		String context = getWishWrapperStatisticContext(wishWrapper);
		if (context != null) {
			Grafana.sendUIControlStatistic("do_center_plancard", context, "tap");
		}
	}

	private void sendStatisticTryDeleteWishUIEvent(WishWrapper wishWrapper) {
		String context = getWishWrapperStatisticContext(wishWrapper);
		if (context != null) {
			Grafana.sendUIControlStatistic("do_try_remove_plancard", context, "tap");
		}
	}

	private void sendStatisticApproveDeleteWishUIEvent(WishWrapper wishWrapper) {
		String context = getWishWrapperStatisticContext(wishWrapper);
		if (context != null) {
			Grafana.sendUIControlStatistic("do_confirm_remove_plancard", context, "tap");
		}
	}

}
