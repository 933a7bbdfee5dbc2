/*
 * Backs a RecyclerView list of one user's subscriptions of a given type, reading joined
 * subscription and profile rows through a content URI selected by owner, type and filtered flag.
 * Every non-null cursor passed to swapCursor gets a one-row footer appended through a MergeCursor,
 * so the last adapter position is a loading footer whose height follows mShowLoading. Search goes
 * through the FilterQueryProvider hook: setQuery stores mQuery, updateFiltering hands it to the
 * filter, runQuery keeps rows whose name or surname contains it, and bound names highlight the
 * match. Helper methods write subscription and profile rows through the content resolver and
 * notify observers, and a pending action set by the fragment is delivered once, after the next
 * cursor swap.
 */
package gs.kama.myfriends.app.adapter.friends;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.api.provider.cursor.FilteredCursorFactory;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.friends.AbstractFriendsListFragment;
import gs.kama.myfriends.app.ui.view.TypefaceSpan;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * Class that is responsible for producing views from the database for the list of friends.
 *
 */
public class FriendsListAdapter extends BaseCursorRecyclerAdapter implements FilterQueryProvider {

	public static final Object TAG = FriendsListAdapter.class.getSimpleName();

	/**
	 * Alias of profile._id in getProjection, read by getItemId and FriendViewHolder.bind.
	 */
	private static final String PROFILE_ID = "profile_id";
	/**
	 * Sentinel _id of the footer row built in swapCursor; getItemId maps it to NO_ID.
	 */
	private static final long ITEM_ID_FOOTER = -2;

	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_FOOTER = 1;

	private final String mUserId;
	private final SubscribedProfile.Type mType;
	private final int mAvatarSize;
	private final OnFriendClickListener mListener;
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	private final Fragment mFragment;
	/**
	 * Current search text, null when empty; FriendViewHolder reads it to highlight names.
	 */
	private String mQuery;
	/**
	 * One-shot action, delivered and cleared by firePendingAction after the next swapCursor.
	 */
	private PendingAction mPendingAction;
	/**
	 * Decides the footer's height and visibility in FooterViewHolder.bind.
	 */
	private boolean mShowLoading;

	/**
	 * The fragment supplies context, list type, owner id and the click listener, and the adapter
	 * registers itself as filter query provider so filtering calls runQuery.
	 */
	public FriendsListAdapter(AbstractFriendsListFragment fragment) {
		super(fragment.getLifecycleActivity(), DefaultContract.Subscription.SUBSCRIPTIONS_PROFILE_URI);

		// Ids come from getItemId, which uses the numeric profile id rather than the cursor
		// position.
		setHasStableIds(true);

		mFragment = fragment;
		mContext = fragment.getLifecycleActivity();
		mLayoutInflater = LayoutInflater.from(mContext);
		mType = fragment.getType();
		mUserId = fragment.getUserId();
		mListener = fragment;

		Resources res = mContext.getResources();
		mAvatarSize = res.getDimensionPixelSize(R.dimen.friends_list_item_avatar);

		setFilterQueryProvider(this);
	}

	@Override
	protected String getSelection() {
		// The filtered variant adds two userState exclusions; placeholders match getSelectionArgs
		// in order.
		if (isFiltered()) {
			return "owner=?" +
				" AND type=?" +
				" AND filtered=?" +
				" AND userState != ?" +
				" AND userState != ?";
		}

		return "owner=?" +
			" AND type=?" +
			" AND filtered=?";
	}

	@Override
	protected String[] getSelectionArgs() {

		// A null or empty owner id becomes "" so every placeholder gets a non-null argument.
		final String userId = TextUtils.isEmpty(mUserId) ? "" : mUserId;

		final String type = mType == null ? "" : mType.name();

		// For example, a filtered list binds {userId, type, "1", "DELETED", "DELETING"}, an
		// unfiltered one {userId, type, "0"}.
		if (isFiltered()) {
			return new String[]{userId,
				type,
				"1",
				"DELETED",
				"DELETING"};
		}

		return new String[]{userId,
			type,
			"0"};
	}

	@Override
	public long getItemId(int position) {
		Cursor cursor = getCursorPosition(position);
		if (cursor == null) {
			return RecyclerView.NO_ID;
		}

		// The footer row only has an _id column, so it must be recognised before profile_id is
		// read.
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		if (id == ITEM_ID_FOOTER) {
			//footer item id
			return RecyclerView.NO_ID;
		}

		String id_str = cursor.getString(cursor.getColumnIndex(PROFILE_ID));
		// A numeric profile id such as "42" gives id 42; a value with non-digit characters gives
		// -1.
		return TextUtils.isDigitsOnly(id_str) ? Long.parseLong(id_str) : -1;
	}

	@Override
	public int getItemViewType(int position) {
		// swapCursor appends the footer row last, so the last position is the footer.
		if (position == getItemCount() - 1) {
			//footer
			return VIEW_TYPE_FOOTER;
		}

		return VIEW_TYPE_ITEM;
	}

	@Override
	public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_FOOTER) {
			View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_loading, parent, false);
			return new FooterViewHolder(v);
		}

		View v = mLayoutInflater
			.inflate(R.layout.list_item_friend, parent, false);

		return new FriendViewHolder(v);
	}

	@Override
	public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder viewHolder, Cursor cursor) {
		// Dispatches on holder class; the footer needs no cursor data.
		if (viewHolder instanceof FooterViewHolder) {
			((FooterViewHolder) viewHolder).bind();
			return;
		}

		((FriendViewHolder) viewHolder).bind(cursor);
	}

	@Override
	public Cursor swapCursor(Cursor data) {
		// super.swapCursor is not called for null data, so the previous cursor is not replaced.
		if (data == null) {
			return null;
		}

		MatrixCursor footerCursor = new MatrixCursor(new String[]{"_id"});
		footerCursor.addRow(new Long[]{ITEM_ID_FOOTER});

		// The MergeCursor lists data rows first, then the single footer row.
		Cursor result = super.swapCursor(new MergeCursor(new Cursor[]{data, footerCursor}));

		// Fired after the swap so the listener sees the new data.
		firePendingAction();
		return result;
	}

	@Override
	public boolean isEmpty() {
		// The footer row is not counted: a count of 1 (footer only) means empty.
		return (getItemCount() - 1) <= 0;
	}

	private void firePendingAction() {
		if (mPendingAction != null) {
			if (mListener != null) {
				mListener.onPendingAction(mPendingAction);
			}
			// Cleared even without a listener, so each action is delivered at most once.
			mPendingAction = null;
		}
	}

	public void setPendingAction(PendingAction pendingAction) {
		this.mPendingAction = pendingAction;
	}

	public boolean isShowLoading() {
		return mShowLoading;
	}

	public void setShowLoading(boolean showLoading) {
		this.mShowLoading = showLoading;
		// Rebinds all holders so the footer picks up the new height and visibility.
		notifyDataSetChanged();
	}

	public long getLastSortValue() {
		int itemCount = getItemCount();
		if (itemCount == 0) {
			return 0;
		}
		// Position itemCount - 2 is the last data row, since the footer sits at itemCount - 1;
		// with 5 items this reads position 3, which under "sort_value DESC" holds the smallest
		// sort_value.
		Cursor cursor = getCursorPosition(itemCount - 2);
		if (cursor == null) {
			return 0;
		}
		return cursor.getLong(cursor.getColumnIndex("sort_value"));
	}

	public void insertItem(SubscribedProfile item) {
		if (item == null) {
			return;
		}

		// Arguments follow getSelections order: profile id, owner, type, filtered "0".
		String checkSelection = getSelections();
		String[] checkSelectionArgs = {item.getProfile().getId(), mUserId, mType.name(), "0"};

		Cursor c = getContext().getContentResolver().query(
			DefaultContract.Subscription.SUBSCRIPTIONS_URI,
			null, checkSelection, checkSelectionArgs, null);

		try {
			//Check existence
			if (c != null && c.getCount() >= 1) {
				item.notifyChange(false);
				return;
			}

		}
		catch (Exception exc) {
			//Ignore it
		}
		finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(getContext());

		//if not exist, insert new
		try {
			// Fills owner, type and filtered flag so the new row matches this adapter's unfiltered
			// selection.
			item.setOwner(mUserId);
			item.setType(mType);
			item.setFiltered(false);
			item.insert(helper);
			item.notifyChange(false);
		}
		catch (Exception e) {
			L.e("Cannot insert new subscription.", e);
		}
	}

	public void removeIfExists(String profile_id) {
		if (TextUtils.isEmpty(profile_id)) {
			return;
		}

		String checkSelection = getSelections();
		String[] checkSelectionArgs = {profile_id, mUserId, mType.name(), "0"};

		// Deletes only the unfiltered row for this profile, owner and type, and notifies only if a
		// row was removed.
		if (getContext().getContentResolver().delete(
			DefaultContract.Subscription.SUBSCRIPTIONS_URI,
			checkSelection, checkSelectionArgs) > 0) {
			DbUtils.notifyChange(SubscribedProfile.class);
		}
	}

	public void updateOnlineStatus(Profile profile) {
		if (profile == null) {
			return;
		}

		ContentValues values = new ContentValues();
		// Only the onlineState column of that profile's row is written; observers are notified
		// only when a row changed.
		values.put("onlineState", profile.getOnlineState().name());

		if (getContext().getContentResolver().update(
			DefaultContract.Profile.getProfileUri(profile.getId()),
			values,
			null, null) > 0) {
			DbUtils.notifyChange(Profile.class);
		}
	}

	public void setQuery(String query) {
		// Empty input is stored as null so "" and null compare equal and do not trigger
		// refiltering.
		if (TextUtils.isEmpty(query)) {
			query = null;
		}

		if (TextUtils.equals(query, mQuery)) {
			return;
		}

		L.i("Friends query change to: " + query);

		mQuery = query;

		updateFiltering();
	}

	public String getQuery() {
		return mQuery;
	}

	protected void updateFiltering() {
		L.i("Friends list apply local filter: " + mQuery);

		// Passes mQuery to the filter, which ends up in runQuery; clearing the query also calls
		// restart with the fragment.
		if (getFilter() != null) {
			getFilter().filter(mQuery);

			if (TextUtils.isEmpty(mQuery)) {
				restart(mFragment);
			}
		}
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		Cursor cursor = query();

		// An empty constraint returns the base query unchanged; otherwise rows are kept by
		// FilteredNameSelector.
		return !TextUtils.isEmpty(constraint) ?
			FilteredCursorFactory.createUsingSelector(
				cursor, new FilteredNameSelector(cursor, constraint.toString())) : cursor;
	}

	private String getSelections() {
		// Four placeholders, bound as profile id, owner, type and filtered flag.
		return PROFILE_ID + " = ? AND " +
			"owner = ? AND " +
			"type = ? AND " +
			"filtered = ?";
	}

	@Override
	protected String[] getProjection() {
		// Aliases separate the two joined _id columns: the subscription's becomes _id and the
		// profile's becomes profile_id.
		return new String[]{"subscriptions._id AS _id", "profile._id AS profile_id", "name", "surname", "nickname", "sex", "connectionType", "onlineState", "avatarStorageId", "userState", "sort_value"};
	}

	@Override
	protected String getSortOrder() {
		return "sort_value DESC";
	}

	/**
	 * Returns false here; returning true switches the selection to filtered = 1 rows without
	 * DELETED or DELETING users.
	 */
	protected boolean isFiltered() {
		return false;
	}

	/**
	 * Case-insensitive substring match on name or surname; for example query " Ann" becomes "ann"
	 * and matches surname "Hannon". Column indexes are looked up once from the cursor given to the
	 * constructor.
	 */
	private static class FilteredNameSelector implements FilteredCursorFactory.Selector {

		private final int nameIndex;
		private final int surnameIndex;
		private final String mFilter;

		private FilteredNameSelector(Cursor cursor, String query) {
			this.mFilter = query.toLowerCase().trim();

			this.nameIndex = cursor.getColumnIndex("name");
			this.surnameIndex = cursor.getColumnIndex("surname");
		}

		@Override
		public boolean select(Cursor cursor) {
			String name = getString(cursor, nameIndex);
			String surname = getString(cursor, surnameIndex);

			if (contains(name, mFilter)) {
				return true;
			}

			if (contains(surname, mFilter)) {
				return true;
			}

			return false;
		}

		private String getString(Cursor cursor, int columnIndex) {
			String str = cursor.getString(columnIndex);
			// Null or empty values are returned as they are, and contains rejects them.
			return !TextUtils.isEmpty(str) ? str.toLowerCase().trim() : str;
		}

		private boolean contains(String string, String filter) {
			return !TextUtils.isEmpty(string) && string.contains(filter);
		}
	}

	/**
	 * Stores the row's profile id and deleted state at bind time so clicks need no cursor.
	 */
	private class FriendViewHolder extends SimpleCursorRecyclerAdapter.ViewHolder
		implements View.OnClickListener {

		private final ImageView mAvatarImageView;
		private final TextView mNameTextView;
		private final TextView mNickNameTextView;
		private final View mOnlineIndicator;

		/**
		 * Holds the row's profile id, not the adapter's owner id of the same name.
		 */
		private String mUserId;
		private boolean isDeletedProfile;

		public FriendViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);

			mAvatarImageView = (ImageView) itemView.findViewById(R.id.avatar);
			mNameTextView = (TextView) itemView.findViewById(R.id.name);
			mNickNameTextView = (TextView) itemView.findViewById(R.id.user_nickname);
			mOnlineIndicator = itemView.findViewById(R.id.online_indicator);

			View chatBtn = itemView.findViewById(R.id.chat_button);
			chatBtn.setOnClickListener(this);
		}

		public void bind(Cursor c) {
			mUserId = c.getString(c.getColumnIndex(PROFILE_ID));
			// Computed first because the avatar, name and indicator all branch on it.
			isDeletedProfile = isDeleted(c);

			bindAvatar(mAvatarImageView, c);

			bindName(mNameTextView, c);

			bindNickName(mNickNameTextView, c);

			bindIndicator(mOnlineIndicator, c);
		}

		public String getQuery() {
			return mQuery;
		}

		public void setQuery(String query) {
			FriendsListAdapter.this.mQuery = query;
		}

		private void bindAvatar(ImageView avatarView, Cursor c) {
			// Deleted profiles get the MALE default and storage id 0 instead of their own values.
			Gender gender = Gender.MALE;
			long storageId = 0;

			if (!isDeletedProfile) {
				gender = Gender.create(c.getString(c.getColumnIndex("sex")));
				storageId = c.getLong(c.getColumnIndex("avatarStorageId"));
			}

			GlideUtils.updateProfileAvatar(avatarView, mAvatarSize, gender, storageId);
		}

		private void bindName(TextView nameView, Cursor c) {
			//If deleted - show the localized placeholder name
			if (isDeletedProfile) {
				// The localized placeholder is parsed as HTML and reduced to plain text.
				nameView.setText(Html.fromHtml(Localization.getString("$userName.deleted")).toString());
				return;
			}

			String name = c.getString(c.getColumnIndex("name"));
			String surname = c.getString(c.getColumnIndex("surname"));

			// A missing connectionType counts as WEB; any other type shows the name with a phone
			// icon span.
			Profile.ConnectionType connectionType = Profile.ConnectionType.WEB;
			String connectionTypeStr = c.getString(c.getColumnIndex("connectionType"));
			if (!TextUtils.isEmpty(connectionTypeStr)) {
				connectionType = Profile.ConnectionType.create(connectionTypeStr);
			}

			String nameText = name + " " + surname;

			if (connectionType == Profile.ConnectionType.WEB) {
				nameView.setText(nameText);
			}
			else {
				nameView.setText(UIUtils.getImageSpannableString(nameView.getContext(), nameText, R.drawable.ic_phone_grey_24dp));
			}

			// Runs after the text is set so the highlight is applied to the final text.
			highlightQuery(nameView);
		}

		private void bindNickName(TextView nickNameView, Cursor c) {
			String nickName = c.getString(c.getColumnIndex("nickname"));
			if (!TextUtils.isEmpty(nickName)) {
				nickNameView.setText(nickName);
				nickNameView.setVisibility(View.VISIBLE);
			}
			else {
				nickNameView.setVisibility(View.GONE);
			}
		}

		private void highlightQuery(TextView nameView) {
			String query = getQuery();
			if (TextUtils.isEmpty(query)) {
				return;
			}

			String nameText = nameView.getText().toString();
			// The spannable keeps any image span set by bindName.
			SpannableString spannableString = new SpannableString(nameView.getText());

			final int color = 0xFF3F51B5;
			// Only the first case-insensitive match is styled: "Anna Smith" with query "SMI" gives
			// start 5 and spans 5 to 8.
			int start = nameText.toLowerCase().indexOf(query.toLowerCase());
			if (start >= 0) {
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
				spannableString.setSpan(colorSpan, start, start + query.length(), 0);
				TypefaceSpan typefaceSpan = new TypefaceSpan(mContext, 6);
				spannableString.setSpan(typefaceSpan, start, start + query.length(), 0);
				nameView.setText(spannableString);
			}
		}

		private void bindIndicator(View indicator, Cursor c) {

			//If deleted
			if (isDeletedProfile) {
				indicator.setVisibility(View.GONE);
				return;
			}

			//Display by online state
			String onlineStateStr = c.getString(c.getColumnIndex("onlineState"));

			Profile.OnlineState onlineState = Profile.OnlineState.create(onlineStateStr);

			indicator.setBackgroundResource(Profile.getBackgroundOnlineState(onlineState));
			indicator.setVisibility(View.VISIBLE);
		}

		private boolean isDeleted(Cursor c) {
			final String firstName = c.getString(c.getColumnIndex("name"));
			// An empty first name counts as deleted, whatever userState says.
			if (TextUtils.isEmpty(firstName)) {
				return true;
			}

			// A missing userState counts as ACTIVE; only DELETED and DELETING count as deleted.
			Profile.UserState userState = Profile.UserState.ACTIVE;
			String userStateStr = c.getString(c.getColumnIndex("userState"));
			if (!TextUtils.isEmpty(userStateStr)) {
				userState = Profile.UserState.create(userStateStr);
			}

			return userState == Profile.UserState.DELETED || userState == Profile.UserState.DELETING;
		}

		@Override
		public void onClick(View v) {
			// Clicks on rows without a profile id or with deleted profiles are ignored.
			if (TextUtils.isEmpty(mUserId) || isDeletedProfile) {
				return;
			}

			// The chat button and the row itself share this listener and are told apart by view
			// id.
			if (v.getId() == R.id.chat_button) {
				mListener.onChatClick(mUserId);
			}
			else {
				mListener.onUserClick(mUserId);
			}
		}
	}

	/**
	 * The footer is loading_view_height tall and visible while loading, otherwise 1 pixel high and
	 * GONE.
	 */
	public class FooterViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {

		private final int mLoadingViewHeight;

		public FooterViewHolder(View itemView) {
			super(itemView);
			mLoadingViewHeight = FriendsListAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.loading_view_height);
		}

		public void bind() {
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			int newHeight = isShowLoading() ? mLoadingViewHeight : 1;
			params.height = newHeight;
			itemView.setLayoutParams(params);
			itemView.setVisibility(isShowLoading() ? View.VISIBLE : View.GONE);

		}
	}

	/**
	 * The only value, handed to the listener after the next cursor swap.
	 */
	public enum PendingAction {
		FRIENDS_LOADED
	}
}
