/*
 * Shows a profile's wishes as a vertical list of inflated rows, and lets the owner delete them.
 * The profile comes from the local database in onActivityCreated, or from a network reload through
 * performProfileWishesRequest. Either way, addViewWishes rebuilds the rows and then posts an
 * expand animation on the container's parent. Each row looks up its type name and expiration text
 * by id in metadata lists loaded in onCreate. On the user's own profile, a row's delete button
 * asks for confirmation, calls the server, then removes that row by its id tag.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blandware.android.atleap.AppContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishTypeResourceData;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.request.wish.WishDeleteRequest;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishDetailPageFragment;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.List;

public class ProfileAboutWishesFragment extends BaseFragment {

	/**
	 * Folder value passed to the detail page when the description area is tapped; the whole-row
	 * tap on foreign profiles passes -1 instead.
	 */
	private static final int WISH_FOLDER_UNSET = 0;
	/**
	 * Formats the statistic location as wish id then user id, for example "42,u7".
	 */
	private static final String WISH_STAT_FORMATTER = "%s,%s";
	private static final int ANIMATION_DURATION_MS = 300;

	private String mUserId;
	private LinearLayout mWishesContainer;
	/**
	 * Set when a reload starts. It is cleared when the expand animation in animateWishesParent
	 * finishes, or when the reload fails or has no rows to animate, so a reload cannot start while
	 * the list is still animating.
	 */
	private boolean isProfileWishesReloading = false;
	private ProfileWrapper mProfileWrapper;
	private List<WishExpiration> mWishExpirations;
	private List<WishType> mWishTypes;
	private boolean isSelfProfile;

	/**
	 * Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so icons load at their source size, and
	 * DATA caches only the fetched source bytes; one instance is shared by every row.
	 */
	private RequestOptions mWishItemGlideOptions = new RequestOptions()
		.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
		.diskCacheStrategy(DiskCacheStrategy.DATA);

	/**
	 * onCreate reads the user id back under the same key and calls getArguments() without a null
	 * check, so the fragment must be built through this factory.
	 */
	public static ProfileAboutWishesFragment newInstance(String userId) {
		Bundle args = new Bundle();
		args.putString("EXTRA_KEY_USER_ID", userId);

		ProfileAboutWishesFragment fragment = new ProfileAboutWishesFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserId = getArguments().getString("EXTRA_KEY_USER_ID");
		// Controls both whether delete buttons show and whether a whole-row click listener is
		// added for foreign wishes.
		isSelfProfile = AccountUtils.isCurrentUserId(mUserId);
		// Both lists are searched linearly by id in getWishExpiration and getWishType; if either
		// is null, its lookups return null.
		mWishExpirations = App.getMetadata().getWishExpirations();
		mWishTypes = App.getMetadata().getWishTypes();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile_about_wishes, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout root must be a LinearLayout; its parent, not the container itself, is what
		// gets animated.
		mWishesContainer = ((LinearLayout) view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The database is read only when no profile is held yet, so a profile already set by a
		// finished reload is not replaced by cached data.
		if (mProfileWrapper == null && mUserId != null)
			mProfileWrapper = DbUtils.loadFromDb(AppContext.getContext(), mUserId, ProfileWrapper.class);
		addViewWishes();
	}

	public void performProfileWishesRequest() {
		if (isProfileWishesReloading) return;
		isProfileWishesReloading = true;
		ProfileRequest request = new ProfileRequest(mUserId);
		getSpiceHelper().executeRequest(request, new RequestListener<ProfileWrapper>() {
			@Override
			public void onRequestSuccess(ProfileWrapper profileWrapper) {
				// The flag stays set here; addViewWishes clears it on an early exit, otherwise the
				// animation clears it.
				ProfileAboutWishesFragment.this.mProfileWrapper = profileWrapper;
				addViewWishes();
			}
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				// Cleared so that a later reload attempt is not blocked forever.
				isProfileWishesReloading = false;
				DialogUtils.showError(getLifecycleActivity(), spiceException);
			}
		});
	}

	private void addViewWishes() {
		// Each early exit clears the flag itself, because no animation will run to clear it.
		if (!isAdded() || mProfileWrapper == null || mWishesContainer == null) { isProfileWishesReloading = false; return; }
		final View parent = (View) mWishesContainer.getParent();
		if (parent == null) { isProfileWishesReloading = false; return; }

		// Rows are rebuilt from scratch on every call, so repeated reloads do not duplicate them.
		mWishesContainer.removeAllViews();

		List<WishWrapper> wishWrapperList = mProfileWrapper.getWishList();
		if (wishWrapperList == null || wishWrapperList.isEmpty()) { isProfileWishesReloading = false; return; }

		for (WishWrapper wishWrapper : wishWrapperList) {
			mWishesContainer.addView(getWishItemView(wishWrapper));
		}
		// The container was just cleared, so index size - 1 is the last row added; only that row
		// gets the cloud background.
		final View lastWishView = mWishesContainer.getChildAt(wishWrapperList.size() - 1);
		if (lastWishView == null) return;
		View wishContent = lastWishView.findViewById(R.id.wish_content);
		wishContent.setBackgroundResource(R.drawable.bg_message_cloud);

		// Posted instead of called directly, so the animation starts after the current message,
		// once the parent has a width to measure against.
		parent.post(new Runnable() {
			public void run() {
				animateWishesParent(parent);
			}
		});
	}

	// Expands the view from zero to its measured height, then releases the reload lock
	public void animateWishesParent(final View view) {
		// An exact width with an unspecified height gives the full content height; rows totalling
		// 480px give targetHeight 480.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// With a target of 480, a time of 0.5 sets 240px; at 1 the height goes back to
				// WRAP_CONTENT, so later row removals resize the parent naturally.
				view.getLayoutParams().height = interpolatedTime == 1
					? ViewGroup.LayoutParams.WRAP_CONTENT
					: (int)(targetHeight * interpolatedTime);
				view.requestLayout();

				if (interpolatedTime == 1) isProfileWishesReloading = false;
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(ANIMATION_DURATION_MS);
		view.startAnimation(animation);
	}

	/**
	 * The button is disabled while the request runs, so a second delete cannot start; it is
	 * re-enabled only on failure, since success removes the row.
	 */
	private void removeWishRequest(final ImageView wishDeleteButton, final WishWrapper wish){
		if (wish == null) return;
		wishDeleteButton.setClickable(false);
		WishDeleteRequest wishRequest = new WishDeleteRequest(Long.valueOf(wish.get().getId()));
		getSpiceHelper().executeRequest(wishRequest, new RequestListener<Boolean>() {
			@Override
			public void onRequestSuccess(Boolean result) {
				// Finds the row through the Long id tag that getWishItemView set.
				removeWishById(wish.get().getId());
				getAnalyticsEventSender().removedWish();
				getEventBus().post(new SnackbarEvent.WishDeleteEvent("$wish.removed"));
			}
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				wishDeleteButton.setClickable(true);
				DialogUtils.showError(getLifecycleActivity(), spiceException);
			}
		});
	}

	public void removeWishById(long id) {
		// The long id is boxed to Long, and findViewWithTag compares with equals, so it matches
		// the Long.valueOf tag on the row.
		View wishView = mWishesContainer.findViewWithTag(id);
		if (wishView == null) return;
		mWishesContainer.removeView(wishView);

		// After a removal, the new last row takes the cloud background; when no rows remain,
		// getChildAt(-1) returns null and the method stops.
		View lastWishView = mWishesContainer.getChildAt(mWishesContainer.getChildCount() - 1);
		if (lastWishView == null) return;
		View wishContent = lastWishView.findViewById(R.id.wish_content);
		wishContent.setBackgroundResource(R.drawable.bg_message_cloud);
		mWishesContainer.requestLayout();
	}

	public WishExpiration getWishExpiration(int exprType) {
		if (mWishExpirations == null) return null;
		for (WishExpiration wishExp : mWishExpirations) {
			if (wishExp.getId() == exprType) return wishExp;
		}
		return null;
	}

	public WishType getWishType(int wishTypeId) {
		if (mWishTypes == null) return null;
		for (WishType wishType : mWishTypes) {
			if (wishType.getId() == wishTypeId) return wishType;
		}
		return null;
	}

	private View getWishItemView(final WishWrapper wishWrapper) {
		LayoutInflater layoutInflater = LayoutInflater.from(getLifecycleActivity());
		final Wish wish = wishWrapper.get();
		View wishItem = layoutInflater.inflate(R.layout.list_item_wish_profile, mWishesContainer, false);
		wishItem.setTag(Long.valueOf(wish.getId()));
		// Icon and colour come from static resource data for the type id, while the display name
		// comes from the metadata list.
		WishTypeResourceData wishTypeData = WishType.getResourceWishType(wish.getWishType());
		ImageView image = (ImageView) wishItem.findViewById(R.id.wish_icon);
		Glide.with(image.getContext())
			.load(wishTypeData.getIconUri())
			.transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
			.apply(mWishItemGlideOptions)
			.into(image);

		TextView wishName = (TextView) wishItem.findViewById(R.id.wish_name);
		WishType wishType = getWishType(wish.getWishType());
		// An unknown type id leaves the name blank instead of failing.
		wishName.setText(wishType == null ? "" : wishType.getWishTypeUserWishesToLocalized());
		wishName.setTextColor(wishTypeData.getColor());

		WishExpiration wishExpiration = getWishExpiration(wish.getWishExpirationType());
		TextView wishDesc = (TextView) wishItem.findViewById(R.id.wish_desc);
		// Joins the expiration sentence and the distance, then lowercases the result; an unknown
		// expiration leaves a leading space, as in " 2 km".
		wishDesc.setText(String.format("%s %s", wishExpiration != null
			? wishExpiration.getWishExpirationInSentenceLocalized()
			: "", wishWrapper.getLocalizedDistance()).toLowerCase());

		final ImageView wishDeleteButton = (ImageView) wishItem.findViewById(R.id.wish_delete);
		wishDeleteButton.setVisibility(isSelfProfile ? View.VISIBLE : View.GONE);
		// The confirm handler reads the wrapper back from the clicked view's tag, not from the
		// captured variable.
		wishDeleteButton.setTag(wishWrapper);
		wishDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// No confirmation dialog appears when the network check returns false.
				if (!checkNetworkAvailableDialog()) {
					return;
				}
				new AlertDialog.Builder(getLifecycleActivity(), R.style.Theme_App_Dialog)
					.setMessage(Localization.getString("$wish.delete.message"))
					.setPositiveButton(Localization.getString("$controls.ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeWishRequest(wishDeleteButton, (WishWrapper) view.getTag());
						}
					})
					.setNegativeButton(Localization.getString("$controls.cancel"), null)
					.show();
			}
		});

		View wishDescriptContainer = wishItem.findViewById(R.id.wish_descript_container);
		wishDescriptContainer.setTag(wishWrapper);
		wishDescriptContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The statistic is skipped when the wish belongs to the current user.
				sendStatisticProfileWishUIEvent(wish, mUserId);
				getNavigationManager().addChild(WishDetailPageFragment.newInstance(WISH_FOLDER_UNSET, (WishWrapper) v.getTag()), false);
			}
		});

		// Only foreign profiles get a whole-row listener; it sends a different analytics event and
		// opens the detail page with folder -1.
		if (!isSelfProfile) {
			wishItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAnalyticsEventSender().openedForeignWish();
					getNavigationManager().addChild(WishDetailPageFragment.newInstance(-1, wishWrapper), false);
				}
			});
		}

		return wishItem;
	}

	/**
	 * A null id returns false before the account check runs.
	 */
	private boolean isMyProfile(String userId){
		if (userId == null) {
			return false;
		}
		return AccountUtils.isCurrentUserId(userId);
	}

	private void sendStatisticProfileWishUIEvent(Wish wish, String usrId) {
		if (wish == null || usrId == null) return;
		if(isMyProfile(usrId)) return;

		// Wish id 42 and user "u7" produce the location "42,u7".
		String location = String.format(WISH_STAT_FORMATTER, String.valueOf(wish.getId()), usrId);
		Grafana.sendUIControlStatistic("open_wish_card_anprofile_about", location, "tap");
	}
}
