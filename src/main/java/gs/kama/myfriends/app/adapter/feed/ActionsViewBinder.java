/*
 * Binds one feed-post row of a cursor to its views: the author avatar, name and date, the follow,
 * message and gift buttons, the post image, likes, the inline comment list, the description, the
 * quest button and the load-more row. The adapter calls setViewValue with a view id in place of a
 * column index, and a switch hands the view to a bind method. Each bind method reads cursor
 * columns, writes ids into view tags and attaches one of a few shared listeners. Those listeners
 * read the tags back to route taps to the adapter's action listener and to send UI statistics.
 * Some state outlives a single row: the map of actions whose comments were built, the list of
 * users with a pending follow, and per-view URI and size tags that stop the same image from
 * loading twice.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.Comments;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.model.feed.PostAction;
import gs.kama.myfriends.app.api.model.feed.PostActionImpl;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.ExpandableHashTagsTextView;
import gs.kama.myfriends.app.ui.view.LikeTextView;
import gs.kama.myfriends.app.ui.view.PostActionsView;
import gs.kama.myfriends.app.ui.view.image.GesturesImageView;
import gs.kama.myfriends.app.ui.view.image.LikeImageView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DateUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.SerializableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the adapter's ViewBinder. A true return from setViewValue reports that the binder has
 * handled the view, and false leaves the view unhandled.
 */
class ActionsViewBinder
        implements SimpleCursorRecyclerAdapter.ViewBinder {

    /**
     * Serves as the default for null cursors in the string getters, and as the type part of the
     * tag on the small like counter.
     */
    private static final String EMPTY = "";
    /**
     * Type part of the like-view tag that marks the big heart overlay on a post image.
     */
    private static final String BIG = "big";
    /**
     * Value that the int columns "subscribed" and "followed" must equal to count as true. Any
     * other value, such as 0 or 2, reads as false.
     */
    private static final int FLAG_USER_SUBSCRIBED = 1;
    /**
     * Cursor.getColumnIndex returns -1 when a column is absent, so any index above this value
     * means the column exists.
     */
    private static final int UNKNOWN_INDEX = -1;
    /**
     * Default id returned for a null cursor. It is also the loop start and the threshold for
     * comment counts.
     */
    private static final int ZERO = 0;
    /**
     * Joins two values with a comma for statistic payloads. Payload id 15 and user "u1" give
     * "15,u1".
     */
    private static final String POST_USER_FORMATTER = "%s,%s";

    private final LayoutInflater mLayoutInflater;
    private final ActionAdapter mAdapter;
    private final Action.FeedType mFeedType;
    private final String mHashTag;
    private String mQuery;
    /**
     * Keyed by action id. An action gets true once at least one visible comment row has been
     * inflated for it. This class only ever adds entries and never removes them.
     */
    private LongSparseArray<Boolean> mActionCommentsBinded;
    /**
     * Ids of users with a follow that has not been reflected in the cursor yet. It is set from
     * outside and stays null until then, and while it holds a user's id that user's follow button
     * is hidden.
     */
    private ArrayList<String> mTempSubscribedUsers;
    /**
     * Pixel size of the avatars on comment rows and on the new-comment row, read once from a
     * dimension resource.
     */
    private final int mCommentAvatarWidth;
    private static final String TAG_BIG_HEART = "big";
    /**
     * Tag format built from type, feed type, action id and hash-tag hash. Type "", feed
     * RECOMMENDED, action 42 and no hash tag give "_RECOMMENDED_42_0".
     */
    private static final String LIKE_TAG_FORMATTER = "%s_%s_%d_%d";
    /**
     * Shared Glide options for post images. The feed placeholder shows until the image arrives.
     */
    private RequestOptions mActionsViewGlideOptions = new RequestOptions().placeholder(R.drawable.ic_placeholder_feed);

    /**
     * Reads the feed type and hash tag once from the adapter. Every like tag this binder builds
     * therefore uses the same pair, and a change on the adapter later is not seen here.
     */
    public ActionsViewBinder(Context context,
                             ActionAdapter adapter) {
        mLayoutInflater = LayoutInflater.from(context);
        mAdapter = adapter;
        mFeedType = adapter.getFeedType();
        mHashTag = adapter.getHashTag();
        mCommentAvatarWidth = context.getResources().getDimensionPixelSize(R.dimen.feed_list_item_avatar);
        mActionCommentsBinded = new LongSparseArray<>();

    }

    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    /**
     * The column index here is a view id such as R.id.likes, not a cursor column. Each case casts
     * the view to the type its bind method expects, so a layout that gives a different view type
     * to one of these ids fails with a ClassCastException.
     */
    @Override
    public boolean setViewValue(View view,
                                Cursor cursor,
                                final int columnIndex) {

        switch (columnIndex) {
            case R.id.feed_item_layer_list:
                bindMargins(cursor, view);
                return true;
            case R.id.feed_item_shadow_top:
                bindTopShadow(cursor, view);
                return true;
            case R.id.author_avatar:
                bindAvatar((ImageView) view, cursor);
                return true;
            case R.id.author_name:
                bindName((TextView) view, cursor);
                return true;
            case R.id.post_date:
                bindDate((TextView) view, cursor);
                return true;
            case R.id.more:
                bindMore((PostActionsView) view, cursor);
                return true;
            case R.id.feed_item_button_subscribe:
                bindSubscribeButton(view, cursor);
                return true;
            case R.id.feed_item_button_message:
                bindWriteMessageButton(view, cursor);
                return true;
            case R.id.feed_item_button_gift:
                bindSendGiftButton(view, cursor);
                return true;
            case R.id.image:
                bindImage((GesturesImageView) view, cursor);
                return true;
            case R.id.likes:
                bindLikes((LikeTextView) view, cursor);
                return true;
            case R.id.big_like_view:
                bindBigHeart(view, cursor);
                return true;
            case R.id.comments:
                bindCommentsCount((TextView) view, cursor);
                return true;
            case R.id.comments_layout:
                bindComments((ViewGroup) view, cursor);
                return true;
            case R.id.new_comment_layout:
                bindNewComment((ViewGroup) view, cursor);
                return true;
            case R.id.description:
                bindDescription((ExpandableHashTagsTextView) view, cursor);
                return true;
            case R.id.load_more_view:
                bindLoadMore(view, cursor);
                return true;
            case R.id.quest_button:
                bindQuestButton((FloatingActionButton) view, cursor);
                return true;
            default:
                return false;
        }
    }

    /**
     * All the small column getters follow one pattern. A null cursor yields a default (empty
     * string, zero, MALE or false), and otherwise the named column of the current row is read.
     */
    private static String getProfileId(Cursor cursor) {
        if (cursor == null) return EMPTY;
        return cursor.getString(cursor.getColumnIndex("profile_id"));
    }

    private static String getName(Cursor cursor) {
        if (cursor == null) return EMPTY;
        return cursor.getString(cursor.getColumnIndex("name"));
    }

    private static String getSurName(Cursor cursor) {
        if (cursor == null) return EMPTY;
        return cursor.getString(cursor.getColumnIndex("surname"));
    }

    /**
     * Falls back to MALE for a null cursor. Otherwise the raw "sex" string goes through
     * Gender.create.
     */
    private static Gender getGender(Cursor cursor) {
        if (cursor == null) return Gender.MALE;
        return Gender.create(cursor.getString(cursor.getColumnIndex("sex")));
    }

    private static long getAvatarId(Cursor cursor) {
        if (cursor == null) return ZERO;
        return cursor.getLong(cursor.getColumnIndex("avatarStorageId"));
    }

    /**
     * "_id" is the action id. It keys the comment-bound map, the like tags and the TAG_ACTION_ID
     * tags.
     */
    private static long getActionId(Cursor cursor) {
        if (cursor == null) return ZERO;
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    private static long getPayloadId(Cursor cursor) {
        if (cursor == null) return ZERO;
        return cursor.getLong(cursor.getColumnIndex("payload_id"));
    }

    private static long getStorageId(Cursor cursor) {
        if (cursor == null) return ZERO;
        return cursor.getLong(cursor.getColumnIndex("storage_id"));
    }

    private static String getComment(Cursor cursor) {
        if (cursor == null) return EMPTY;
        return cursor.getString(cursor.getColumnIndex("comment"));

    }

    /**
     * True only when the "subscribed" column equals 1. It feeds PostActionImpl, not the follow
     * button, which reads "followed" instead.
     */
    private static boolean isSubscribed(Cursor cursor) {
        if (cursor == null) return false;
        return (cursor.getInt(cursor.getColumnIndex("subscribed")) == FLAG_USER_SUBSCRIBED);
    }

    /**
     * Does nothing when the row has no "profile_id" column. A deleted author (empty name) keeps
     * storage id 0 and MALE, so the gender placeholder stays in place. The current user's avatar
     * id comes from ProfileWrapper.current() rather than from the row, and gender stays MALE in
     * that case. Other users use the row's avatar id and "sex" column.
     */
    private void bindAvatar(ImageView view,
                            Cursor cursor) {
        if (view == null) {
            return;
        }

        final int columnIndex = cursor.getColumnIndex("profile_id");
        if (columnIndex > UNKNOWN_INDEX) {
            String userId = cursor.getString(columnIndex);
            view.setTag(R.id.TAG_USER_ID, userId);
            // The shared click listener sends taps on author_avatar to onProfileClick, and that
            // method needs the payload tag set a few lines below.
            view.setOnClickListener(mActionsClickListener);
            long storageId = ZERO;
            Gender gender = Gender.MALE;

            if (!isDeleted(cursor)) {
                if (AccountUtils.isCurrentUserId(userId)) {
                    final ProfileWrapper profile = ProfileWrapper.current();
                    if (profile != null) {
                        storageId = profile.getProfile().getAvatarStorageId();
                    }
                } else {
                    storageId = getAvatarId(cursor);
                    gender = getGender(cursor);
                }
            }
            view.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
            view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
            // Uses the adapter's avatar size, so the result is a round crop when that size is
            // positive.
            loadImage(view, storageId, gender, mAdapter.getAvatarSize());
        }
    }

    /**
     * A storage id of 0 loads a null model, so no URL is requested and the gender placeholder
     * stays. With a positive size, the image is resized to a size-by-size square, center-cropped,
     * and rounded with a radius equal to the size. A radius at least half the side gives a circle,
     * so 96 px gives a 96 px circle. Without a positive size, the image is fit-centered instead.
     */
    private final void loadImage(ImageView view,
                                 long storageId,
                                 Gender gender,
                                 int avatarSize) {

        RequestBuilder<Drawable> builder = Glide.with(view.getContext())
                .load(storageId == 0L ? null : MetadataUtils.getImageUrl(avatarSize, storageId))
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS));
        if (avatarSize > 0) {
            builder.apply(new RequestOptions().placeholder(Profile.getPlaceholderIcon(gender))
                    .override(avatarSize, avatarSize)
                    .transforms(new CenterCrop(), new RoundedCorners(avatarSize)))
                    .into(view);
        } else {
            builder.apply(new RequestOptions().placeholder(Profile.getPlaceholderIcon(gender))
                    .transforms(new FitCenter(), new RoundedCorners(avatarSize)))
                    .into(view);
        }
    }

    /**
     * Deleted authors show the localized deleted-user text, and the click listener is cleared so a
     * reused view does not keep a listener from an earlier row. For other authors, the name and
     * surname are joined by FormatterUtils, and the tags let a tap open the profile.
     */
    private void bindName(TextView view,
                          Cursor cursor) {
        if (view == null) {
            return;
        }

        if (isDeleted(cursor)) {
            view.setText(Html.fromHtml(Localization.getString("$Page410.textUserDeleted")).toString());
            view.setOnClickListener(null);
            return;
        }

        String name = getName(cursor);
        String surName = getSurName(cursor);

        view.setText(FormatterUtils.getFormattedName(name, surName));
        view.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
        view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
        view.setOnClickListener(mActionsClickListener);
    }

    /**
     * Mirrors bindName: a deleted author gets the same deleted-user text and no listener.
     * Otherwise the "date" column is formatted by DateUtils, and a tap on the date opens the
     * author's profile through the post_date case of the shared listener.
     */
    private void bindDate(TextView view,
                          Cursor cursor) {
        if (view == null) {
            return;
        }

        if (isDeleted(cursor)) {
            view.setText(Html.fromHtml(Localization.getString("$Page410.textUserDeleted")).toString());
            view.setOnClickListener(null);
            return;
        }

        String userId = getProfileId(cursor);
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        String time = DateUtils.getCommonDateTime(date);
        view.setText(time);
        view.setTag(R.id.TAG_USER_ID, userId);
        view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
        view.setOnClickListener(mActionsClickListener);
    }

    /**
     * Packs the row's ids, comment text, subscribed flag and personal-album flag into a
     * PostActionImpl for the overflow menu view. The view is set as its own click listener, so
     * taps on it never reach mActionsClickListener.
     */
    private void bindMore(PostActionsView view,
                          Cursor cursor) {
        if (view == null) {
            return;
        }

        final long actionId = getActionId(cursor);
        String authorId = getProfileId(cursor);
        long payloadId = getPayloadId(cursor);
        long storageId = getStorageId(cursor);
        String comment = getComment(cursor);
        boolean subscribed = isSubscribed(cursor);
        boolean personal = isPersonal(cursor);

        PostActionImpl postAction = new PostActionImpl(actionId, payloadId, storageId, authorId, comment, subscribed, personal);
        view.setSpiceManagerHelper(mAdapter.getSpiceManagerHelper());
        view.setPostAction(postAction, PostAction.ActionType.POST, getStatContext());
        view.setPostShareListener(mAdapter.getPostShareListener());
        view.setOnClickListener(view);
    }

    /**
     * Maps the feed type to a statistics context. The null check is needed because a switch on a
     * null enum throws a NullPointerException, so a binder without a feed type reports UNKNOWN.
     * For example, SELF maps to FRIENDS_FEED.
     */
    private StatHandler.StatContext getStatContext() {
        if (mFeedType == null) {
            return StatHandler.StatContext.UNKNOWN;
        }
        switch (mFeedType) {
            case RECOMMENDED:
                return StatHandler.StatContext.RECOMMENDED_FEED;
            case SELF:
                return StatHandler.StatContext.FRIENDS_FEED;
            case OWN:
                return StatHandler.StatContext.OWN_FEED;
            case HASH_TAG:
                return StatHandler.StatContext.TAG_FEED;
            default:
                return StatHandler.StatContext.UNKNOWN;
        }
    }

    /**
     * Moderator posts remove the button with GONE, so it takes no space. The button is only
     * INVISIBLE, still taking its space, in three cases: the author is the current user, the
     * "followed" column is 1, or the author is in the pending-follow list. Tags and listener are
     * set only on the visible path, and the click handler casts the payload tag, so the visible
     * state needs them.
     */
    private final void bindSubscribeButton(View view,
                                           Cursor cursor) {
        if (view == null) {
            return;
        }

        final String userId = getProfileId(cursor);
        final Profile.RoleType role = Profile.RoleType.create(cursor.getString(cursor.getColumnIndex("role")));

        if (Profile.RoleType.isModerator(role)){
            view.setVisibility(View.GONE);
        } else {
            if (isAuthorMe(userId)) {
                view.setVisibility(View.INVISIBLE);
            } else {
                if (isAlreadySubscribed(cursor) || isInSubscribeRequestQueue(userId)) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setTag(R.id.TAG_USER_ID, userId);
                    // TAG_COMMENT is reused here to carry the author's first name. The subscribe
                    // case in the click listener reads it back as the user name.
                    view.setTag(R.id.TAG_COMMENT, getName(cursor));
                    view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
                    view.setOnClickListener(mActionsClickListener);
                }
            }
        }
    }

    /**
     * False whenever there is no current profile. Otherwise the author id is compared with the
     * current profile's id.
     */
    private boolean isAuthorMe(final String authorId) {
        final ProfileWrapper profile = ProfileWrapper.current();
        return profile != null && authorId.equals(ProfileWrapper.current().getId());
    }

    /**
     * False until setTempSubscribeUsers has supplied a list. After that, membership is an equals
     * test on the user id strings.
     */
    private boolean isInSubscribeRequestQueue(final String userId) {
        return (mTempSubscribedUsers != null) && mTempSubscribedUsers.contains(userId);
    }

    /**
     * Reads the "followed" column, which is separate from the "subscribed" column used for the
     * overflow menu.
     */
    private boolean isAlreadySubscribed(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("followed")) == FLAG_USER_SUBSCRIBED;
    }

    /**
     * Unlike the follow and gift buttons, this button has no moderator check. It is hidden only on
     * the current user's own posts.
     */
    private void bindWriteMessageButton(View view,
                                        Cursor cursor) {
        if (view == null) {
            return;
        }

        final String userId = getProfileId(cursor);
        if (isAuthorMe(userId)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setTag(R.id.TAG_USER_ID, userId);
            view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
            view.setOnClickListener(mActionsClickListener);
        }
    }

    /**
     * Follows the same visibility rules as the follow button, minus the follow-state checks: GONE
     * for moderators, INVISIBLE on the current user's posts, and visible with tags otherwise.
     */
    private void bindSendGiftButton(View view,
                                    Cursor cursor) {
        if (view == null) {
            return;
        }

        final Profile.RoleType role = Profile.RoleType.create(cursor.getString(cursor.getColumnIndex("role")));
        if (Profile.RoleType.isModerator(role)) {
            view.setVisibility(View.GONE);
        } else {
            String userId = getProfileId(cursor);
            if (isAuthorMe(userId)) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setTag(R.id.TAG_USER_ID, userId);
                view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
                view.setOnClickListener(mActionsClickListener);
            }
        }
    }

    /**
     * A width or height of 0 falls back to the adapter's image size. This keeps the aspect
     * calculation in loadImage from dividing by zero. For example, width 0 and height 600 with
     * image size 1080 become 1080 by 600, which gives a 600 px view height.
     */
    private void bindImage(GesturesImageView view,
                           Cursor cursor) {
        if (view == null) {
            return;
        }

        final long actionId = getActionId(cursor);
        final long storageId = getStorageId(cursor);

        long width = cursor.getLong(cursor.getColumnIndex("width"));
        long height = cursor.getLong(cursor.getColumnIndex("height"));
        if (width == 0L) {
            width = mAdapter.getImageSize();

        }
        if (height == 0L) {
            height = mAdapter.getImageSize();
        }
        // The click listener reads all four tags, so they must be set before any tap.
        // TAG_STORAGE_ID is what lets a failed image retry.
        view.setTag(R.id.TAG_ACTION_ID, actionId);
        view.setTag(R.id.TAG_STORAGE_ID, storageId);
        view.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
        view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));

        view.setOnClickListener(mActionsClickListener);
        view.setOnDoubleClickListener(mDoubleClickListener);
        loadImage(view, storageId, width, height);
    }

    /**
     * Asks the server for the larger side, so an 800 by 600 image is requested at 800. A load
     * starts only when the view has no stored URI, the URI differs ignoring case, or the size
     * differs. Otherwise a rebind of the same row keeps the image already shown.
     */
    private void loadImage(ImageView imageView,
                           long imageId,
                           long width,
                           long height) {

        int size = Math.max((int) width, (int) height);
        Uri uri = MetadataUtils.getImageUrl(size, imageId);
        String prevUri = (String) imageView.getTag(R.id.TAG_URI);
        int prevSize = imageView.getTag(R.id.TAG_VIEW_SIZE) == null ? 0 :
                (int) imageView.getTag(R.id.TAG_VIEW_SIZE);

        if ((prevUri == null) || !prevUri.equalsIgnoreCase(uri.toString()) || (prevSize != size)) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Keeps the image's aspect ratio at the adapter's image width. With image size 1080,
            // width 800 and height 600, the height is 1080 * 600 / 800 = 810.
            params.height = Math.round(((float) mAdapter.getImageSize()
                    * (float) height)
                    / (float) width
            );
            imageView.setLayoutParams(params);
            // CENTER_INSIDE applies while the placeholder shows. onResourceReady switches to
            // CENTER_CROP once the real image arrives.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            Glide.with(imageView.getContext())
                    .load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(mActionsViewGlideOptions)
                    .listener(new RequestListener<Drawable>() {
                        // Shows the reload icon and marks the view as failed. The image case of
                        // the click listener reads that flag and turns the next tap into a retry.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_placeholder_reload_feed);
                            imageView.setTag(R.id.TAG_IMAGE_FAILED, Boolean.TRUE);
                            // Returning true keeps Glide from setting its own placeholder over the
                            // reload icon after these side effects.
                            return true;
                        }

                        // Clears the failed flag so a later tap opens the image instead of
                        // retrying. Returning false lets Glide put the drawable into the view as
                        // usual.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setTag(R.id.TAG_IMAGE_FAILED, Boolean.FALSE);
                            return false;
                        }
                    })
                    .into(imageView);
            // The URI and size are stored as soon as the load starts, even if it later fails. A
            // retry therefore has to clear TAG_URI, as the click handler does, or the comparison
            // above would skip the load.
            imageView.setTag(R.id.TAG_URI, uri.toString());
            imageView.setTag(R.id.TAG_VIEW_SIZE, size);
        }
    }

    /**
     * The first row gets no top margin. Every other row copies its bottom margin into its top
     * margin. The cast assumes the view's parent is a RelativeLayout.
     */
    private void bindMargins(Cursor cursor,
                             View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (cursor.getPosition() == 0) {
            params.topMargin = 0;
        } else {
            params.topMargin = params.bottomMargin;
        }

        view.setLayoutParams(params);
    }

    /**
     * Sets only the plain tag, with type "big". onImageDoubleClick finds this overlay by that tag
     * to play the heart animation.
     */
    private void bindBigHeart(View view,
                              Cursor cursor) {
        if (view == null) {
            return;
        }

        view.setTag(getLikeViewTag(BIG, getActionId(cursor)));
    }

    /**
     * An empty or null "comment" column hides the description. Otherwise the row's contests are
     * set before the text, and hash-tag taps go to the adapter's action listener.
     */
    private void bindDescription(ExpandableHashTagsTextView view,
                                 Cursor cursor) {
        if (view == null) {
            return;
        }

        String comment = getComment(cursor);

        if (TextUtils.isEmpty(comment)) {
            view.setVisibility(View.GONE);
        } else {
            List<Contest> contests = getContests(cursor);
            view.setContests(contests);

            view.setText(comment);
            view.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
            view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
            view.setVisibility(View.VISIBLE);
            view.setHashTagClickListener(mAdapter.getOnActionListener());
        }
    }

    /**
     * Only the first contest in the row's list drives the button. It is stored in the plain tag,
     * where getContestFromTag reads it back on a tap. The button is tinted with the contest's main
     * color.
     */
    private void bindQuestButton(FloatingActionButton view, Cursor cursor) {
        if (view == null) {
            return;
        }
        Contest contest = getContest(cursor);
        if (contest == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setBackgroundTintList(ColorStateList.valueOf(contest.getMainColorInt()));
            view.setTag(contest);
            view.setOnClickListener(mActionsClickListener);
            view.setVisibility(View.VISIBLE);
            view.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
            view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
        }
    }

    /**
     * Pairs with bindMargins: the first row has no top shadow and no top margin, and every later
     * row shows both.
     */
    private void bindTopShadow(Cursor cursor,
                               View view) {
        if (view == null) {
            return;
        }

        if (cursor.getPosition() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A "liked" value of exactly 1 means liked. The plain tag is the like tag with an empty type,
     * so onImageDoubleClick can find this counter by action. TAG_ACTION_ID is a separate keyed tag
     * and does not clash with the plain tag.
     */
    private void bindLikes(LikeTextView view,
                           Cursor cursor) {
        if (view == null) {
            return;
        }

        long actionId = getActionId(cursor);
        boolean liked = (cursor.getInt(cursor.getColumnIndex("liked")) == 1);
        int likeCount = cursor.getInt(cursor.getColumnIndex("like_count"));

        view.setLikeable(new Action(actionId, likeCount, liked));
        view.setTag(R.id.TAG_ACTION_ID, actionId);
        view.setTag(getLikeViewTag(EMPTY, actionId));
        view.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
        view.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
        view.setOnClickListener(mActionsClickListener);
    }


    /**
     * Moderator posts hide the counter. Otherwise the count is the total of the deserialized
     * comments, or 0 when the blob is null. findViewById checks the view itself first, so
     * commentsView is the bound view whose id is comments.
     */
    private void bindCommentsCount(TextView view,
                                   Cursor cursor) {
        if (view == null) {
            return;
        }

        final Profile.RoleType role = Profile.RoleType.create(cursor.getString(cursor.getColumnIndex("role")));
        if (Profile.RoleType.isModerator(role)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            Comments comments = getComments(cursor);
            int count = (comments != null) ? comments.getTotal() : 0;

            final TextView commentsView = view.findViewById(R.id.comments);
            commentsView.setText(String.valueOf(count));
            commentsView.setOnClickListener(mActionsClickListener);
            commentsView.setTag(R.id.TAG_ACTION_ID, getActionId(cursor));
            commentsView.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
            commentsView.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
        }
    }

    /**
     * A null comments blob clears and hides the group. Moderator posts are hidden but keep any old
     * children. Otherwise the comment rows are rebuilt unless the skip test below matches.
     */
    private void bindComments(ViewGroup view,
                              Cursor cursor) {
        if (view == null) {
            return;
        }

        long actionId = getActionId(cursor);
        long payloadId = getPayloadId(cursor);
        String authorId = getProfileId(cursor);
        final Comments comments = getComments(cursor);

        if (comments == null) {
            view.removeAllViews();
            view.setVisibility(View.GONE);
            return;
        }

        final Profile.RoleType role = Profile.RoleType.create(cursor.getString(cursor.getColumnIndex("role")));
        if (Profile.RoleType.isModerator(role)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            // Rebinding is skipped only when all of these hold: the group already has children, this
            // action id was bound before, there is at least one comment, and the group was last
            // bound for this action with the same comments data. Then the existing
            // comment rows are kept instead of being removed and inflated again. This class only
            // ever adds entries to mActionCommentsBinded.
            final byte[] commentsData = cursor.getBlob(cursor.getColumnIndex("comments"));
            if ((view.getChildCount() > 0) && mActionCommentsBinded.get(actionId, false) && (comments.getTotal() > 0)
                    && Long.valueOf(actionId).equals(view.getTag(R.id.TAG_ACTION_ID))
                    && Arrays.equals(commentsData, (byte[]) view.getTag(R.id.TAG_COMMENT))) {
                return;
            }

            // The action id and raw blob are stored before inflating, so the next bind can compare
            // against them in the skip test.
            view.removeAllViews();
            view.setTag(R.id.TAG_ACTION_ID, actionId);
            view.setTag(R.id.TAG_COMMENT, commentsData);
            List<Comment> commentsList = comments.getCommentsList();

            int more;

            if (commentsList == null) {
                more = ZERO;
            } else {
                // Counts the comments the row does not carry. A total of 7 with 3 loaded gives 4,
                // which adds the "more comments" entry on top.
                more = comments.getTotal() - commentsList.size();
            }

            if (comments.getTotal() > ZERO) {
                view.setVisibility(View.VISIBLE);

                if (more > ZERO) {
                    final View moreCommentsView = mLayoutInflater.inflate(R.layout.list_item_comment_more, view, false);
                    final View moreCommentsTextView = moreCommentsView.findViewById(R.id.more_comments_text_view);
                    moreCommentsTextView.setTag(R.id.TAG_ACTION_ID, actionId);
                    moreCommentsTextView.setTag(R.id.TAG_USER_ID, authorId);
                    moreCommentsTextView.setTag(R.id.TAG_PAYLOAD_ID, payloadId);
                    moreCommentsTextView.setOnClickListener(mActionsClickListener);
                    view.addView(moreCommentsView);
                }

                // With no list, the group keeps only the "more" entry if one was added.
                if (commentsList == null) return;

                final List<Contest> contests = getContests(cursor);

                for (int i = ZERO; i < commentsList.size(); i++) {
                    final Comment comment = commentsList.get(i);
                    // Null and hidden comments add no row, so the group can have fewer rows than
                    // the list has elements.
                    if ((comment != null) && comment.isVisible()) {
                        final View commentView = mLayoutInflater.inflate(R.layout.list_item_comment, view, false);
                        Profile author = comment.getAuthor();
                        final ProfileWrapper profile = ProfileWrapper.current();
                        // A comment by the current user shows the live profile from ProfileWrapper
                        // instead of the stored author.
                        if (AccountUtils.isCurrentUserId(author.getId()) && (profile != null) && (profile.getProfile() != null)) {
                            author = profile.getProfile();
                        }

                        View divider = commentView.findViewById(R.id.divider);
                        // The divider is hidden only on the first comment when no "more" entry
                        // sits above it. With more = 0, row 0 has no divider and rows 1 onward
                        // have one.
                        divider.setVisibility((more > ZERO) || (i > ZERO) ? View.VISIBLE : View.GONE);
                        RelativeLayout top = commentView.findViewById(R.id.top_view);
                        top.setTag(R.id.TAG_ACTION_ID, actionId);
                        // The row carries the post author's id, while the avatar and name below
                        // carry the comment author's id. The comment object goes in TAG_COMMENT
                        // for the long-click handler.
                        top.setTag(R.id.TAG_USER_ID, authorId);
                        top.setTag(R.id.TAG_COMMENT, comment);
                        top.setOnClickListener(mActionsClickListener);
                        top.setOnLongClickListener(mCommentLongClickListener);
                        ImageView avatar = commentView.findViewById(R.id.comment_author_avatar);
                        loadImage(avatar, author.getAvatarStorageId(), author.getGender(), mCommentAvatarWidth);
                        avatar.setTag(R.id.TAG_USER_ID, author.getId());
                        avatar.setTag(R.id.TAG_PAYLOAD_ID, payloadId);
                        avatar.setOnClickListener(mActionsClickListener);
                        TextView nameView = commentView.findViewById(R.id.author_name);
                        nameView.setTag(R.id.TAG_USER_ID, author.getId());

                        // An author without a name shows fixed text and gets no payload tag or
                        // listener, so the name cannot be tapped.
                        if (!TextUtils.isEmpty(author.getName())) {
                            nameView.setText(FormatterUtils.getFormattedName(author.getName(), author.getSurName()));
                            nameView.setTag(R.id.TAG_PAYLOAD_ID, payloadId);
                            nameView.setOnClickListener(mActionsClickListener);
                        } else {
                            nameView.setText("$userName.deleted");
                        }

                        TextView date = commentView.findViewById(R.id.time);
                        date.setText(DateUtils.getCommonDateTime(comment.getCreationDate()));
                        ExpandableHashTagsTextView commentTextView = commentView.findViewById(R.id.comment);
                        commentTextView.setContests(contests);
                        commentTextView.setText(comment.getCommentText());
                        commentTextView.setHashTagClickListener(mAdapter.getOnActionListener());
                        commentTextView.setProfileClickListener(mProfileClickListener);
                        final LikeTextView likesTextView = commentView.findViewById(R.id.comment_likes);
                        likesTextView.setShowLabel(true);
                        likesTextView.setLikeable(comment);
                        // Each comment gets its own listener that captures the comment. The
                        // statistic uses the comment's id and its author's id. The toggle goes to
                        // the adapter's onLikeClick.
                        likesTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Likeable likeable = likesTextView.getLikeable();

                                sendStatisticLikeCommentUIEvent(comment.getId(), comment.getAuthor().getId(), likeable);

                                mAdapter.getOnActionListener().onLikeClick(likeable);
                            }
                        });
                        view.addView(commentView);
                        // The action is marked only after a visible row has been added. If every
                        // comment is hidden, the mark stays unset and the next bind rebuilds the
                        // group.
                        mActionCommentsBinded.put(actionId, true);
                    }
                }
            } else {
                // A total of zero hides the group. Any "more" entry is skipped in that case,
                // because the removeAllViews above already ran.
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moderator posts hide the new-comment row. Otherwise the current user's avatar is loaded when
     * a profile exists, and the text field is tagged with the action so a tap reaches
     * clickActionDetails through the default branch.
     */
    private void bindNewComment(ViewGroup view, Cursor cursor) {
        final Profile.RoleType role = Profile.RoleType.create(cursor.getString(cursor.getColumnIndex("role")));
        if (Profile.RoleType.isModerator(role)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageView userAvatar = view.findViewById(R.id.user_avatar);
            userAvatar.setOnClickListener(mActionsClickListener);

            final ProfileWrapper profile = ProfileWrapper.current();
            if (profile != null) {
                loadImage(userAvatar,
                        profile.getProfile().getAvatarStorageId(),
                        profile.getProfile().getGender(),
                        mCommentAvatarWidth);
            }
            TextView commentView = view.findViewById(R.id.new_comment);
            commentView.setTag(R.id.TAG_ACTION_ID, getActionId(cursor));
            commentView.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
            commentView.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));
            commentView.setOnClickListener(mActionsClickListener);
        }
    }

    /**
     * Visible only when the adapter allows load-more and this row sits at position itemCount - 2.
     * With 21 items, that is position 19. The listener is set on every bind, so a hidden row keeps
     * it as well.
     */
    private void bindLoadMore(View view,
                              Cursor cursor) {
        int visibility = (mAdapter.isShowLoadMore() && (cursor.getPosition() == mAdapter.getItemCount() - 2)) ?
                View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
        view.setOnClickListener(mActionsClickListener);
    }

    /**
     * Deserializes the "comments" blob on every call. bindCommentsCount and bindComments each
     * decode their own copy for the same row.
     */
    private Comments getComments(Cursor cursor) {
        final byte[] data = cursor.getBlob(cursor.getColumnIndex("comments"));
        return data == null ? null : (Comments) SerializableUtils.fromData(data);
    }

    /**
     * A null blob yields null. Otherwise the blob is cast, unchecked, to a list of contests.
     */
    private List<Contest> getContests(Cursor cursor) {
        final byte[] data = cursor.getBlob(cursor.getColumnIndex("contests"));
        return data == null ? null : (List<Contest>) SerializableUtils.fromData(data);
    }

    /**
     * Null for a missing or empty list, and otherwise the first contest only.
     */
    private Contest getContest(Cursor cursor) {
        List<Contest> contests = getContests(cursor);
        if (contests == null || contests.isEmpty())
            return null;
        return contests.get(0);
    }

    /**
     * An empty or null "name" column marks the author as deleted for the avatar, name and date
     * bindings.
     */
    private boolean isDeleted(Cursor cursor) {
        return TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("name")));
    }

    /**
     * True as soon as any album in the "albums" blob has the id of the personal-photo album type.
     * A null blob or a null list gives false.
     */
    private boolean isPersonal(final Cursor cursor) {
        final byte[] data = cursor.getBlob(cursor.getColumnIndex("albums"));
        if (data == null) return false;
        final ArrayList<Album> albums = (ArrayList<Album>) SerializableUtils.fromData(data);
        if (albums != null) {
            for (Album album : albums) {
                if (album.getId() == Album.AlbumType.PERSONAL_PHOTO.getId().longValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    //Listeners

    private OnProfileClickListener mProfileClickListener = new OnProfileClickListener() {
        @Override
        public void onProfileClick(String userId) {
            mAdapter.getOnActionListener().onProfileClick(userId, true);
        }
    };

    /**
     * Handles double taps only when they come from the post image. Other ids are ignored.
     */
    private GesturesImageView.OnDoubleClickListener mDoubleClickListener = new GesturesImageView.OnDoubleClickListener() {
        @Override
        public void onDoubleClick(View view) {
            if (view.getId() == R.id.image) {
                onImageDoubleClick(view);
            }
        }
    };

    /**
     * One listener serves most bound views and routes by view id. Each case reads tags set by the
     * matching bind method. The long tags are unboxed directly, so a view reaching the subscribe,
     * image, quest, top_view or default case without its payload or action tag throws a
     * NullPointerException.
     */
    private ProtectedClickListener mActionsClickListener = new ProtectedClickListener() {

        @Override
        public void onClickPerformed(View view) {
            switch (view.getId()) {
                // Author name, date and avatar all open the profile with the flag false. A comment
                // avatar uses true.
                case R.id.author_name:
                case R.id.post_date:
                case R.id.author_avatar:
                    onProfileClick(view);
                    break;
                case R.id.comment_author_avatar: {
                    final String userId = (String) view.getTag(R.id.TAG_USER_ID);
                    sendStatisticOpenProfileCommentUIEvent(userId);
                    mAdapter.getOnActionListener().onProfileClick(userId, true);
                    break;
                }
                case R.id.feed_item_button_gift: {
                    String userId = (String) view.getTag(R.id.TAG_USER_ID);
                    sendStatisticOpenGiftshopUIEvent(userId);
                    mAdapter.getOnActionListener().onSendGiftClick(userId);
                    break;
                }
                case R.id.feed_item_button_message: {
                    String userId = (String) view.getTag(R.id.TAG_USER_ID);
                    sendStatisticOpenDialogUIEvent(userId);
                    mAdapter.getOnActionListener().onStartChatClick(userId);
                    break;
                }
                // TAG_COMMENT holds the author's first name here, as bindSubscribeButton stored
                // it.
                case R.id.feed_item_button_subscribe: {
                    String userId = (String) view.getTag(R.id.TAG_USER_ID);
                    String userName = (String) view.getTag(R.id.TAG_COMMENT);
                    long payloadId = (long) view.getTag(R.id.TAG_PAYLOAD_ID);
                    sendStatisticDoFollowUIEvent(payloadId, userId);
                    mAdapter.getOnActionListener().onSubscribeClick(userId, userName);
                    break;
                }
                case R.id.image: {
                    boolean failed = view.getTag(R.id.TAG_IMAGE_FAILED) != null && (boolean) view.getTag(R.id.TAG_IMAGE_FAILED);
                    long storageId = (long) view.getTag(R.id.TAG_STORAGE_ID);
                    // A failed image is reloaded rather than opened. TAG_URI is cleared so the
                    // skip test in loadImage lets the load through, and the reload uses the square
                    // adapter size.
                    if (failed) {
                        view.setTag(R.id.TAG_URI, null);
                        loadImage((ImageView) view, storageId, mAdapter.getImageSize(), mAdapter.getImageSize());
                    } else {
                        long actionId = (long) view.getTag(R.id.TAG_ACTION_ID);
                        String userId = (String) view.getTag(R.id.TAG_USER_ID);
                        long payloadId = (long) view.getTag(R.id.TAG_PAYLOAD_ID);
                        sendStatisticShowPhotoUIEvent(payloadId, userId);
                        mAdapter.getOnActionListener().onActionImageClick(view, actionId);
                    }
                    break;
                }
                case R.id.load_more_view:
                    mAdapter.getOnActionListener().onLoadMore();
                    break;
                // Does nothing when the plain tag holds no Contest.
                case R.id.quest_button: {
                    Contest contest = getContestFromTag(view);
                    if (contest != null) {
                        String userId = (String) view.getTag(R.id.TAG_USER_ID);
                        long payloadId = (long) view.getTag(R.id.TAG_PAYLOAD_ID);
                        sendStatisticOpenQuestUIEvent(payloadId, userId);
                        mAdapter.getOnActionListener().onContestClick(contest);
                    }
                    break;
                }
                // A tap on a comment row opens the post's comments with the flag false. The
                // statistic is given the action id here.
                case R.id.top_view: {
                    long actionId = (long) view.getTag(R.id.TAG_ACTION_ID);
                    String userId = (String) view.getTag(R.id.TAG_USER_ID);
                    sendStatisticCommentUIEvent(actionId, userId);
                    mAdapter.getOnActionListener().onActionCommentsClick(actionId, false);
                    break;
                }
                // The new-comment avatar always opens the current user's own profile, whatever
                // tags it carries.
                case R.id.user_avatar: {
                    final String userId = AccountUtils.getCurrentUserId();
                    sendStatisticOpenMyprofileFromCommentsUIEvent();
                    mAdapter.getOnActionListener().onProfileClick(userId, true);
                    break;
                }
                // Reached by new_comment, more_comments_text_view, comments and likes. Each of
                // these sets the action, user and payload tags before this point.
                default: {
                    long actionId = (long) view.getTag(R.id.TAG_ACTION_ID);
                    String userId = (String) view.getTag(R.id.TAG_USER_ID);
                    long payloadId = (long) view.getTag(R.id.TAG_PAYLOAD_ID);
                    clickActionDetails(actionId, payloadId, userId, view);
                    break;
                }
            }
        }
    };

    /**
     * Returns null for a null view, an empty plain tag or a tag of any other type.
     */
    private Contest getContestFromTag(View view) {
        if (view == null) return null;
        final Object tag = view.getTag();
        if (tag == null || tag instanceof Contest == false) return null;
        return (Contest) tag;
    }

    /**
     * The like counter is found by tag across the whole window, not only the row. A double tap
     * only ever likes and never unlikes, because an already-liked post is skipped. The big heart
     * plays only when onLikeClick returns true.
     */
    private void onImageDoubleClick(View view) {
        long actionId = (long) view.getTag(R.id.TAG_ACTION_ID);
        View rootView = view.getRootView();

        LikeTextView likeView = rootView.findViewWithTag(getLikeViewTag(EMPTY, actionId));

        if (likeView != null) {
            Likeable likeable = likeView.getLikeable();

            if ((likeable != null) && !likeable.isLiked()) {
                sendStatisticLikeUIEvent((long) view.getTag(R.id.TAG_PAYLOAD_ID), (String) view.getTag(R.id.TAG_USER_ID), likeable);
                boolean res = mAdapter.getOnActionListener().onLikeClick(likeable);

                if (res) {
                    LikeImageView imageView = rootView.findViewWithTag(getLikeViewTag(BIG, actionId));
                    imageView.showHeart();
                }
            }
        }
    }

    /**
     * Mixes the feed type and the hash tag's hash into the tag, so the same action shown in two
     * feeds in one window gets two different tags. A null hash tag contributes 0, and a null feed
     * type is formatted as "null".
     */
    private String getLikeViewTag(String type, Long actionId) {
        int hashTagHash = mHashTag == null ? 0 : mHashTag.hashCode();
        return String.format(LIKE_TAG_FORMATTER,
                type,
                mFeedType,
                actionId,
                hashTagHash);
    }

    /**
     * The new-comment field opens the comments with true. "More comments" and the counter open
     * them with false. The likes counter sends its statistic before the toggle, so liked reflects
     * the state before the tap. Any other id is only logged by resource name.
     */
    private void clickActionDetails(long actionId,
                                    long payloadId,
                                    String userId,
                                    View view) {
        switch (view.getId()) {
            case R.id.new_comment:
                sendStatisticOpenNewComment(payloadId, userId);
                mAdapter.getOnActionListener().onActionCommentsClick(actionId, true);
                break;
            case R.id.more_comments_text_view:
                sendStatisticMoreCommentsUIEvent(payloadId, userId);
                mAdapter.getOnActionListener().onActionCommentsClick(actionId, false);
                break;
            case R.id.comments:
                sendStatisticCommentUIEvent(payloadId, userId);
                mAdapter.getOnActionListener().onActionCommentsClick(actionId, false);
                break;
            case R.id.likes:
                LikeTextView likeTextView = (LikeTextView) view;
                Likeable likeable = likeTextView.getLikeable();

                sendStatisticLikeUIEvent(payloadId, userId, likeable);

                mAdapter.getOnActionListener().onLikeClick(likeable);
                break;
            default:
                L.w("Unhandled onClick event for view: " + view.getResources().getResourceName(view.getId()));
                break;
        }
    }

    /**
     * A view without a payload tag does nothing at all, so it opens no profile. The statistic is
     * sent only when that tag is a Long.
     */
    private void onProfileClick(View view) {
        if ((view == null) ||
                (view.getTag(R.id.TAG_PAYLOAD_ID) == null)) {
            return;
        }
        final String userId = (String) view.getTag(R.id.TAG_USER_ID);
        Object payloadIdTag = view.getTag(R.id.TAG_PAYLOAD_ID);
        if (payloadIdTag != null && payloadIdTag instanceof Long) {
            long payloadId = (long) payloadIdTag;
            sendStatisticOpenProfileUIEvent(userId, payloadId);
        }
        mAdapter.getOnActionListener().onProfileClick(userId, false);
    }

    /**
     * Fires on the comment rows' top view, passing the action, the post author id and the stored
     * comment. Returning true consumes the long press, so no click follows it.
     */
    private View.OnLongClickListener mCommentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            long actionId = (long) view.getTag(R.id.TAG_ACTION_ID);
            String userId = (String) view.getTag(R.id.TAG_USER_ID);
            Comment comment = (Comment) view.getTag(R.id.TAG_COMMENT);

            mAdapter.getOnActionListener().onActionCommentsLongClick(actionId, userId, comment);
            return true;
        }
    };


    /**
     * The list is kept as passed, not copied. Changes the caller makes later take effect at the
     * next bind of the follow buttons.
     */
    final void setTempSubscribeUsers(final ArrayList<String> tempSubscribedUsers) {
        mTempSubscribedUsers = tempSubscribedUsers;
    }

    //STATISTICS
    private void sendStatisticOpenProfileUIEvent(String userId, long payloadId) {
        // Skipped for a null user, a zero payload or the current user. The payload joins both ids,
        // for example "15,u1".
        if (userId == null || payloadId == 0L) return;
        if (AccountUtils.isCurrentUserId(userId)) return;
        Grafana.sendUIControlStatistic("open_profile_anpost", String.format(POST_USER_FORMATTER, String.valueOf(payloadId), userId), "tap");
    }

    /**
     * Skipped when the target is the current user.
     */
    private void sendStatisticOpenDialogUIEvent(String userId) {
        if (AccountUtils.isCurrentUserId(userId)) return;
        Grafana.sendUIControlStatistic("open_dialogue_anpost", userId, "tap");
    }

    /**
     * Skipped when the target is the current user.
     */
    private void sendStatisticOpenGiftshopUIEvent(String userId) {
        if (AccountUtils.isCurrentUserId(userId)) return;
        Grafana.sendUIControlStatistic("open_giftshop_anpost", userId, "tap");
    }

    /**
     * Skipped for the current user or a zero payload. Only the payload id is sent, not the user
     * id.
     */
    private void sendStatisticDoFollowUIEvent(long payloadId, String userId) {
        if (AccountUtils.isCurrentUserId(userId) || payloadId == 0L) return;
        Grafana.sendUIControlStatistic("do_follow_anpost", String.valueOf(payloadId), "tap");
    }

    /**
     * Skipped for the current user or a zero payload. Only the payload id is sent.
     */
    private void sendStatisticOpenQuestUIEvent(long payloadId, String userId) {
        if (AccountUtils.isCurrentUserId(userId) || payloadId == 0L) return;
        Grafana.sendUIControlStatistic("open_quest_anpost", String.valueOf(payloadId), "tap");
    }

    /**
     * Skipped for the current user or a zero first argument. Callers pass either a payload id or
     * an action id here.
     */
    private void sendStatisticCommentUIEvent(long payloadId, String userId) {
        if (AccountUtils.isCurrentUserId(userId) || payloadId == 0L) return;
        Grafana.sendUIControlStatistic("open_write_comment_anpost_button", String.valueOf(payloadId), "tap");
    }

    /**
     * The event name follows the state before the toggle: an already-liked item reports an unlike.
     * Skipped for a null likeable, a zero payload or the current user.
     */
    private void sendStatisticLikeUIEvent(long payloadId, String userId, Likeable likeable) {
        if (likeable == null
                || payloadId == 0L) return;
        if (AccountUtils.isCurrentUserId(userId)) return;
        Grafana.sendUIControlStatistic(likeable.isLiked()
                        ? "do_unlike_anpost"
                        : "do_like_anpost",
                String.valueOf(payloadId),
                "tap");
    }

    /**
     * Uses the comment id and the comment author, joined as "commentId,userId". A zero id, a null
     * likeable or the current user sends nothing.
     */
    private void sendStatisticLikeCommentUIEvent(long commentId, String userId, Likeable likeable) {
        if (likeable == null || commentId == 0L) return;
        if (AccountUtils.isCurrentUserId(userId)) return;

        Grafana.sendUIControlStatistic(likeable.isLiked()
                        ? "do_unlike_comment" : "do_like_comment",
                String.format(POST_USER_FORMATTER, String.valueOf(commentId), userId),
                "tap");
    }

    private void sendStatisticOpenProfileCommentUIEvent(String userId) {
        if (AccountUtils.isCurrentUserId(userId)) return;
        Grafana.sendUIControlStatistic("open_profile_comment", userId, "tap");
    }

    /**
     * Has no zero-payload check, so a payload of 0 is still sent for other users.
     */
    private void sendStatisticShowPhotoUIEvent(long payloadId, String userId) {
        if (AccountUtils.isCurrentUserId(userId)) return;
        Grafana.sendUIControlStatistic("open_show_photo_anpost", String.valueOf(payloadId), "tap");
    }

    /**
     * Skipped when the post author is the current user.
     */
    private void sendStatisticOpenNewComment(long payloadId, String userId) {
        if (AccountUtils.isCurrentUserId(userId)) return;
        Grafana.sendUIControlStatistic("open_write_comment_anpost_panel", String.valueOf(payloadId), "tap");
    }

    /**
     * Skipped when the post author is the current user.
     */
    private void sendStatisticMoreCommentsUIEvent(long payloadId, String userId) {
        if (AccountUtils.isCurrentUserId(userId)) return;

        Grafana.sendUIControlStatistic("open_write_comment_anpost_more", String.valueOf(payloadId), "tap");
    }

    /**
     * Has no user filter and uses the two-argument overload with no payload value.
     */
    private void sendStatisticOpenMyprofileFromCommentsUIEvent() {
        Grafana.sendUIControlStatistic("open_myprofile_anpost_panel", "tap");
    }
}
