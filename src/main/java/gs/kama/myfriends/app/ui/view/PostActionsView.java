/*
 * An overflow image button on a feed post that opens a popup menu of actions for the bound post
 * and sends the chosen action to the server through the spice manager helper. The owner must call
 * setPostAction and setSpiceManagerHelper before a tap; if either is missing, onClick only logs a
 * warning. On a tap, the post and its author's profile are reloaded from the local database, and
 * the profile is fetched over the network when it is not stored. The menu items depend on whether
 * the current user wrote the post. Each selection starts a request whose result is broadcast as
 * EventBus events. The mIsPopupShown flag keeps menus from overlapping, and two static helpers
 * write subscription and ban flags back to the database.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.BaseColumns;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.PostActionsAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.feed.PostAction;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.action.ActionDeleteRequest;
import gs.kama.myfriends.app.api.network.request.action.ActionHideRequest;
import gs.kama.myfriends.app.api.network.request.action.FeedPostSubsRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotoAlbumAddRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotoAlbumRemoveRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotoAsAvatarRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotoDeleteRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.request.user.UserBanRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.api.network.service.body.PhotoChangeAlbumBody;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.dialog.ComplainDialogFragment;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class PostActionsView extends AppCompatImageView implements View.OnClickListener {

  /**
   * Sharing is handed to the owner through this callback; sharePost does nothing when no listener
   * is set.
   */
  public interface OnPostShareListener {

    void onSocialShare(PostAction postAction);
  }


  /**
   * Both offsets are converted from dp to pixels each time the popup is positioned.
   */
  private static final int POPUP_OFFSET_VERTICAL = 8; // dp
  private static final int POPUP_OFFSET_HORIZONTAL = 8; // dp
  /**
   * These are fallbacks that the getters return when no post is bound. ZERO also serves as the
   * measure spec, which means UNSPECIFIED in both dimensions.
   */
  private static final String EMPTY = "";
  private static final int ZERO = 0;

  /**
   * The bound post. showPopupMenu replaces it with the stored copy whenever the database has one.
   */
  private PostAction mPostAction;
  /**
   * Only PHOTO changes behaviour: deleteAction then deletes by photo id instead of action id.
   */
  private PostAction.ActionType mActionType;
  private SpiceManagerHelper mSpiceManagerHelper;
  private ListPopupWindow mPopupWindow;
  /**
   * This is true from a tap until the menu closes or the profile fetch ends without a menu. While
   * it is set, further taps are ignored.
   */
  private boolean mIsPopupShown;
  private OnPostShareListener mPostShareListener;
  /**
   * The feed the post is shown in. Only the recommended and friends feeds get the POST_NO_SHOW
   * item.
   */
  private StatHandler.StatContext mStatContext;
  /**
   * The author's profile, loaded anew on each menu open. Its banned flag chooses between BLOCK and
   * UNBLOCK, and the menu for another author's post reads it without a null check.
   */
  private ProfileWrapper mActionProfile;

  public PostActionsView(Context context) {
    this(context, null);
  }

  public PostActionsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The other two constructors chain here, so every instance handles its own clicks.
   */
  public PostActionsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setOnClickListener(this);
  }

  /**
   * Without a bound post this returns EMPTY, and the two id getters below return ZERO.
   */
  private String getAuthorId() {
    if (mPostAction == null) {
      return EMPTY;
    }

    return mPostAction.getAuthorId();
  }

  private long getPhotoId() {
    if (mPostAction == null) {
      return ZERO;
    }

    return mPostAction.getPhotoId();
  }

  private long getActionId() {
    if (mPostAction == null) {
      return ZERO;
    }

    return mPostAction.getActionId();
  }

  /**
   * Both the helper and the post must be set, because every menu action runs a request through the
   * helper.
   */
  @Override
  public void onClick(View v) {
    if (mSpiceManagerHelper == null) {
      L.w("Spice manager not found.");

      return;
    }

    if (mPostAction == null) {
      L.w("Post action not found.");

      return;
    }

    showPopupMenu(v);
  }

  private void showPopupMenu(final View anchor) {
    // Blocks repeated taps while a menu is open or while the profile request is still running. The
    // flag is cleared on dismiss, on request failure, on a profile answer for a post no longer shown
    // and on detach.
    if (mIsPopupShown) {
      return;
    }

    mIsPopupShown = true;

    if (mPostAction == null) {
      return;
    }

    // The stored copy holds the subscription state that an earlier subsPost wrote. The wrapper
    // keeps that flag apart from the post, so it is copied onto the post by hand.
    ActionWrapper actionWrapper = DbUtils.loadFromDb(getContext(), getActionId(), ActionWrapper.class);

    if (actionWrapper != null) {
      mPostAction = actionWrapper.get();
      mPostAction.setSubscribed(actionWrapper.isSubscribed());
    }

    // A stored profile opens the menu at once. A missing one defers the menu until
    // performProfileRequest answers.
    mActionProfile = DbUtils.loadFromDb(getAppContext(), getAuthorId(), ProfileWrapper.class);

    if (mActionProfile == null) {
      performProfileRequest(anchor);
    } else {
      makeListPopupWindow(anchor);
    }
  }

  /**
   * Clearing the flag here lets a view that is reattached, for example after being recycled, open
   * its menu again.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mIsPopupShown = false;
  }

  /**
   * The action id is captured before the request. If the view has been rebound to another post by
   * the time the profile arrives (for example, request sent for action 42 but the view now shows
   * 57), or the anchor is no longer in a window, the menu is dropped and the flag cleared.
   */
  private void performProfileRequest(final View anchor) {
    final long actionId = getActionId();
    mSpiceManagerHelper.executeRequest(new ProfileRequest(getAuthorId()), new RequestListener<ProfileWrapper>() {
      @Override
      public void onRequestSuccess(ProfileWrapper profileWrapper) {
        if (actionId != getActionId() || anchor.getWindowToken() == null) {
          mIsPopupShown = false;
          return;
        }

        mActionProfile = profileWrapper;
        makeListPopupWindow(anchor);
      }

      @Override
      public void onRequestFailure(SpiceException spiceException) {
        mIsPopupShown = false;
        DialogUtils.showError(getContext(), spiceException);
      }
    }, true);
  }

  /**
   * The menu items are built from the current post and profile, so both must be loaded before this
   * runs.
   */
  private void makeListPopupWindow(final View anchor) {
    final PostActionsAdapter actionsAdapter = createActionsAdapter();
    sendStatisticOpenMenuUIEvent(getAuthorId());

    int optimalWidth = ZERO;

    // The popup width is the widest item's measured width plus its left and right padding. For
    // example, items measuring 120 and 150 px with 16 px padding on each side give 150 + 16 + 16 =
    // 182. An item that throws a NullPointerException while measuring is skipped.
    for (int i = ZERO, size = actionsAdapter.getCount(); i < size; i++) {
      View listItem = actionsAdapter.getView(i, null, null);

      try {
        listItem.measure(ZERO, ZERO);
        int itemWidth = listItem.getMeasuredWidth() + listItem.getPaddingLeft() + listItem.getPaddingRight();

        if (itemWidth > optimalWidth) {
          optimalWidth = itemWidth;
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }

    mPopupWindow = new ListPopupWindow(getContext());
    mPopupWindow.setModal(true);
    mPopupWindow.setAnchorView(anchor);
    mPopupWindow.setDropDownGravity(Gravity.RIGHT | Gravity.TOP);
    // The negative anchor height moves the popup up over the anchor, and the dp offset moves it
    // back down a little. For example, a 48 px anchor with 8 dp at density 2 gives -48 + 16 = -32.
    mPopupWindow.setVerticalOffset(getPopupVerticalOffset(anchor));
    mPopupWindow.setHorizontalOffset(getPopupHorizontalOffset());
    mPopupWindow.setAdapter(actionsAdapter);
    mPopupWindow.setWidth(optimalWidth);
    mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white));
    mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu is dismissed first, so the dismiss listener clears the flag before the chosen
        // action starts any request or dialog.
        mPopupWindow.dismiss();

        final PostActionsAdapter.PostActionItem action = actionsAdapter.getItem(position);

        // Statistics are sent before the action runs, using the author and photo of the post bound
        // at this moment.
        sendStatisticChooseMenuItemUIEvent(getAuthorId(), getPhotoId(), action);

        switch (action) {
          case SHARE:
            sharePost();
            break;

          case AVATAR:
            markAsAvatar();
            break;

          case MAKE_PERSONAL:
            markAsPersonal(true);
            break;

          case UNMAKE_PERSONAL:
            markAsPersonal(false);
            break;

          case DELETE:
            showDeletePostDialog();
            break;

          case COMPLAIN:
            showComplainDialog();
            break;

          case BLOCK:
            blockUser(true);
            break;

          case UNBLOCK:
            blockUser(false);
            break;

          case POST_SUBS:
            subsPost(true);
            break;

          case POST_UNSUBS:
            subsPost(false);
            break;

          case POST_NO_SHOW:
            hidePost();
            break;

          default:
            L.w("Unknown action: " + action);
        }
      }
    });
    // This fires both after an item click and when the user taps outside the modal popup, so
    // either way the view can be tapped again.
    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        mIsPopupShown = false;
      }
    });
    mPopupWindow.show();
  }

  public void setPostShareListener(OnPostShareListener listener) {
    mPostShareListener = listener;
  }

  private void sharePost() {
    if (mPostShareListener != null && mPostAction != null) {
      mPostShareListener.onSocialShare(mPostAction);
    }
  }

  private static Context getAppContext() {
    return AppContext.getContext();
  }

  /**
   * This lets the owner close an open menu, for example when the list scrolls. It does nothing
   * when no menu is showing.
   */
  public void dismiss() {
    if (mPopupWindow != null && mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    }
  }

  /**
   * Returns a pixel offset that is negative whenever the anchor is taller than the dp margin.
   */
  private int getPopupVerticalOffset(View anchor) {
    int offsetPx = UIUtils.convertDpToPixels(getContext(), POPUP_OFFSET_VERTICAL);

    return -anchor.getHeight() + offsetPx;
  }

  private int getPopupHorizontalOffset() {
    return -UIUtils.convertDpToPixels(getContext(), POPUP_OFFSET_HORIZONTAL);
  }

  /**
   * The current user's own post gets four items: SHARE, AVATAR, MAKE_PERSONAL or UNMAKE_PERSONAL,
   * and DELETE. Another author's post gets POST_SUBS or POST_UNSUBS, POST_NO_SHOW only on the
   * recommended and friends feeds, COMPLAIN, and BLOCK or UNBLOCK, so three or four items.
   */
  private PostActionsAdapter createActionsAdapter() {
    List<PostActionsAdapter.PostActionItem> list = new ArrayList<>();

    if (AccountUtils.isCurrentUserId(getAuthorId())) {
      list.add(PostActionsAdapter.PostActionItem.SHARE);
      list.add(PostActionsAdapter.PostActionItem.AVATAR);

      final PostActionsAdapter.PostActionItem personalPostsMenuItem;

      if (mPostAction.isPersonal()) {
        personalPostsMenuItem = PostActionsAdapter.PostActionItem.UNMAKE_PERSONAL;
      } else {
        personalPostsMenuItem = PostActionsAdapter.PostActionItem.MAKE_PERSONAL;
      }

      list.add(personalPostsMenuItem);

      list.add(PostActionsAdapter.PostActionItem.DELETE);
    } else {
      final PostActionsAdapter.PostActionItem postSubsItem;

      if (mPostAction.isSubscribed()) {
        postSubsItem = PostActionsAdapter.PostActionItem.POST_UNSUBS;
      } else {
        postSubsItem = PostActionsAdapter.PostActionItem.POST_SUBS;
      }

      list.add(postSubsItem);

      if (mStatContext != null && (mStatContext == StatHandler.StatContext.RECOMMENDED_FEED
          || mStatContext == StatHandler.StatContext.FRIENDS_FEED)) {
        list.add(PostActionsAdapter.PostActionItem.POST_NO_SHOW);
      }

      list.add(PostActionsAdapter.PostActionItem.COMPLAIN);

      final PostActionsAdapter.PostActionItem userBanItem;

      if (mActionProfile.isBannedByCurrent()) {
        userBanItem = PostActionsAdapter.PostActionItem.UNBLOCK;
      } else {
        userBanItem = PostActionsAdapter.PostActionItem.BLOCK;
      }

      list.add(userBanItem);
    }

    return new PostActionsAdapter(getContext(), R.layout.list_item_action_popup, list);
  }

  /**
   * On success this fetches the profile again so the new avatar can be shown, then posts a
   * snackbar event with a localization key.
   */
  private void markAsAvatar() {
    final long photoId = mPostAction.getPhotoId();
    final PhotoAsAvatarRequest request = new PhotoAsAvatarRequest(photoId);
    mSpiceManagerHelper.executeRequest(request, new RequestListener<Boolean>() {
      @Override
      public void onRequestSuccess(Boolean aBoolean) {
        reloadProfileUpdatedAvatar();
        EventBus.getDefault().post(new SnackbarEvent.AvatarSentToModerationEvent("$feed.avatarSet"));
      }

      @Override
      public void onRequestFailure(SpiceException e) {
        DialogUtils.showError(getContext(), e);
      }
    });
  }

  /**
   * Caching is disabled so that the response carries the avatar just set. When there is no
   * network, the failure stays silent, because the avatar request itself already succeeded.
   */
  private void reloadProfileUpdatedAvatar() {
    final ProfileRequest profileRequest = new ProfileRequest();
    profileRequest.setCacheEnabled(false);

    mSpiceManagerHelper.executeRequest(profileRequest, new RequestListener<ProfileWrapper>() {
      @Override
      public void onRequestSuccess(ProfileWrapper profileWrapper) {
        EventBus.getDefault().post(new ProfileEvent.AvatarUpdatedEvent(false));
      }

      @Override
      public void onRequestFailure(SpiceException e) {

        if (!(e instanceof NoNetworkException)) {
          DialogUtils.showError(getContext(), e);
        }
      }
    }, true);
  }

  /**
   * Only the positive button is wired to the listener, and the negative button just closes the
   * dialog.
   */
  private void showDeletePostDialog() {
    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case AlertDialog.BUTTON_POSITIVE:
            deleteAction();
            break;

          default:
            L.w("Unhandled dialog button: " + which);
            break;
        }
      }
    };

    new AlertDialog.Builder(getContext(), R.style.Theme_App_Dialog)
        .setMessage(Localization.getString("$activity.textConfirmDelete"))
        .setPositiveButton(Localization.getString("$controls.confirm"), listener)
        .setNegativeButton(Localization.getString("$controls.cancel"), null)
        .show();
  }

  /**
   * A photo post is deleted by its photo id, and any other post by its action id. The post is
   * captured so that the deletion event names the deleted post even if the view is rebound before
   * the answer arrives.
   */
  private void deleteAction() {
    if (mPostAction == null) {
      return;
    }

    BaseRequest request;

    if (mActionType == PostAction.ActionType.PHOTO) {
      request = new PhotoDeleteRequest(mPostAction.getPhotoId());
    } else {
      request = new ActionDeleteRequest(getActionId());
    }

    final PostAction postAction = mPostAction;
    mSpiceManagerHelper.executeRequest(request, new RequestListener<Boolean>() {
      @Override
      public void onRequestSuccess(Boolean aBoolean) {
        EventBus.getDefault().post(new ActionEvent.ActionDeletedEvent(postAction));
        EventBus.getDefault().post(new SnackbarEvent.PostDeletedEvent("$feed.postDeleted"));
      }

      @Override
      public void onRequestFailure(SpiceException e) {
        DialogUtils.showError(getContext(), e);
      }
    });
  }

  /**
   * The complaint dialog needs a hosting AppCompatActivity and its fragment manager. Without them
   * the tap does nothing.
   */
  private void showComplainDialog() {
    final AppCompatActivity activity = AndroidUtils.getActivity(getContext());

    if (activity == null) {
      return;
    }

    final FragmentManager fragmentManager = activity.getSupportFragmentManager();

    if (fragmentManager == null) {
      return;
    }

    ComplainDialogFragment dialogFragment = ComplainDialogFragment.newInstance(mPostAction);
    dialogFragment.show(fragmentManager, ComplainDialogFragment.TAG);
  }

  /**
   * The post and action id are captured when the request starts, so a rebind in the meantime does
   * not redirect the update.
   */
  private void subsPost(final boolean subs) {
    if (mPostAction == null) {
      return;
    }

    final PostAction postAction = mPostAction;
    final FeedPostSubsRequest feedPostSubsRequest = new FeedPostSubsRequest(getActionId(), subs);
    mSpiceManagerHelper.executeRequest(feedPostSubsRequest, new RequestListener<Boolean>() {
      @Override
      public void onRequestSuccess(Boolean aBoolean) {
        // Updates both the post the request was made for and the stored copy. The next menu open
        // reloads the stored copy, so it will offer the opposite subscription item.
        postAction.setSubscribed(subs);

        updateActionWrapperInDb(postAction.getActionId(), subs);
        EventBus.getDefault().post(new SnackbarEvent.PostSubscribedEvent(subs));
      }

      @Override
      public void onRequestFailure(SpiceException e) {
        DialogUtils.showError(getContext(), e);
      }
    });
  }

  /**
   * The photo is added to or removed from the personal-photo album, with the request body listing
   * just this one photo id. The captured action id lets listeners find the post that was marked.
   */
  private void markAsPersonal(final boolean marked) {
    if (mPostAction == null) {
      return;
    }

    final PhotoChangeAlbumBody.Values values = new PhotoChangeAlbumBody.Values();
    values.add(mPostAction.getPhotoId());

    final BaseRequest request;
    final long actionId = getActionId();

    if (marked) {
      request = new PhotoAlbumAddRequest(Album.AlbumType.PERSONAL_PHOTO.getId(), values);
    } else {
      request = new PhotoAlbumRemoveRequest(Album.AlbumType.PERSONAL_PHOTO.getId(), values);
    }

    mSpiceManagerHelper.executeRequest(request, new RequestListener<Boolean>() {
      @Override
      public void onRequestSuccess(Boolean aBoolean) {
        EventBus.getDefault().post(new SnackbarEvent.PhotoMarkedAsPersonalEvent(actionId, marked));
      }

      @Override
      public void onRequestFailure(SpiceException e) {
        DialogUtils.showError(getContext(), e);
      }
    }, true);
  }

  /**
   * Finds the first feed row whose _id or action_id column equals the id, sets its subscribed
   * flag, and notifies the full feed URI so observers reload. No matching row means no change. Any
   * database error is logged and not thrown, so callers never see a failure.
   */
  public static void updateActionWrapperInDb(long actionId, boolean subscribed) {
    try {
      final Dao<ActionWrapper, String> dao = DefaultDatabaseHelper.getInstance(getAppContext()).getDao(ActionWrapper.class);
      final QueryBuilder<ActionWrapper, String> queryBuilder = dao.queryBuilder();
      queryBuilder.where()
          .eq(BaseColumns._ID, actionId)
          .or()
          .eq("action_id", actionId);

      final ActionWrapper actionWrapper = queryBuilder.queryForFirst();

      if (actionWrapper == null) {
        return;
      }

      actionWrapper.setSubscribed(subscribed);
      dao.update(actionWrapper);
      DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
    } catch (Exception e) {
      L.e("Error updating db", e);
    }
  }

  /**
   * A true answer updates the stored profile, tells chats about the ban, and picks a success
   * message. A false answer picks the matching failure message and leaves the database as it is.
   * For example, ban = true with answer true gives "$complaint.userBanned". A request failure
   * posts a complaint event with the failure message and also shows the error dialog.
   */
  private void blockUser(final boolean ban) {
    final String authorId = getAuthorId();
    final UserBanRequest request = new UserBanRequest(authorId, ban);
    mSpiceManagerHelper.executeRequest(request, new RequestListener<Boolean>() {
      @Override
      public void onRequestSuccess(Boolean aBoolean) {
        final String message;

        if (aBoolean) {
          updateProfileInDb(authorId, ban);
          EventBus.getDefault().post(new ChatEvent.ChatsUserBanned(authorId, ban));

          if (ban) {
            message = "$complaint.userBanned";
          } else {
            message = "$complaint.userUnbanned";
          }
        } else {
          if (ban) {
            message = "$complaint.userBanFailed";
          } else {
            message = "$complaint.userUnbanFailed";
          }
        }
        EventBus.getDefault().post(new SnackbarEvent.UserBannedEvent(message, authorId));
      }

      @Override
      public void onRequestFailure(SpiceException e) {
        final String message;

        if (ban) {
          message = "$complaint.userBanFailed";
        } else {
          message = "$complaint.userUnbanFailed";
        }
        EventBus.getDefault().post(new SnackbarEvent.Complaint(message));
        DialogUtils.showError(getContext(), e);
      }
    }, true);
  }

  /**
   * Sets the banned flag on the stored profile whose _id is the user id, so the next menu for that
   * author offers the opposite block item. A missing row is skipped, and errors are only logged.
   */
  public static void updateProfileInDb(String userId, boolean banned) {
    try {
      final Dao<ProfileWrapper, String> dao = DefaultDatabaseHelper.getInstance(getAppContext()).getDao(ProfileWrapper.class);
      final QueryBuilder<ProfileWrapper, String> queryBuilder = dao.queryBuilder();
      queryBuilder.where().eq(BaseColumns._ID, userId);
      final ProfileWrapper profileWrapper = queryBuilder.queryForFirst();

      if (profileWrapper == null) {
        return;
      }

      profileWrapper.setBannedByCurrent(banned);
      dao.update(profileWrapper);
      DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
    } catch (Exception e) {
      L.e("Error updating db", e);
    }
  }

  /**
   * Must be called on each bind before a tap. feedType decides whether POST_NO_SHOW is offered.
   */
  public void setPostAction(PostAction postAction, PostAction.ActionType actionType, StatHandler.StatContext feedType) {
    mPostAction = postAction;
    mActionType = actionType;
    mStatContext = feedType;
  }

  public void setSpiceManagerHelper(SpiceManagerHelper spiceManagerHelper) {
    mSpiceManagerHelper = spiceManagerHelper;
  }

  /**
   * The post is removed from the feed only on an explicit true answer. That reuses the deletion
   * event, so listeners drop it just as they do a deleted post.
   */
  private void hidePost() {
    if (mPostAction == null) {
      return;
    }

    final PostAction postAction = mPostAction;
    final BaseRequest request = new ActionHideRequest(getActionId());
    mSpiceManagerHelper.executeRequest(request, new RequestListener<Boolean>() {
      @Override
      public void onRequestSuccess(Boolean aBoolean) {
        if (aBoolean != null && aBoolean) {
          EventBus.getDefault().post(new ActionEvent.ActionDeletedEvent(postAction));
        }
      }

      @Override
      public void onRequestFailure(SpiceException e) {
        DialogUtils.showError(getContext(), e);
      }
    });
  }

  /**
   * The open-menu event is counted only for other authors' posts.
   */
  private void sendStatisticOpenMenuUIEvent(final String authorId) {
    if (AccountUtils.isCurrentUserId(authorId)) {
      return;
    }

    Grafana.sendUIControlStatistic("open_menu_anpost", EMPTY, "tap");
  }

  /**
   * Posts by the current user and null items send no event.
   */
  private void sendStatisticChooseMenuItemUIEvent(final String authorId,
                                                  final long photoId,
                                                  final PostActionsAdapter.PostActionItem action
  ) {
    if (action == null) {
      return;
    }

    if (AccountUtils.isCurrentUserId(authorId)) {
      return;
    }

    String eventName = null;
    // subscription and hide events report the author id
    String resourceId = authorId;

    switch (action) {
      // These items have no event name, so nothing is sent for them.
      case SHARE:
      case AVATAR:
      case MAKE_PERSONAL:
      case UNMAKE_PERSONAL:
      case DELETE:
        break;

      case COMPLAIN:
        eventName = "open_menu_report_anpost";
        resourceId = String.valueOf(photoId);
        break;

      case BLOCK:
        eventName = "do_block_menu_anpost";
        resourceId = String.valueOf(photoId);
        break;

      case UNBLOCK:
        eventName = "do_unblock_menu_anpost";
        resourceId = String.valueOf(photoId);
        break;

      case POST_SUBS:
        eventName = "do_enable_notify_menu_anpost";
        break;

      case POST_UNSUBS:
        eventName = "do_disable_notify_menu_anpost";
        break;

      case POST_NO_SHOW:
        eventName = "do_dontshow_menu_anpost";
        break;

      default:
        L.w("Unknown action: " + action);
    }

    // An event goes out only when the action above named one.
    if (eventName != null && resourceId != null) {
      Grafana.sendUIControlStatistic(eventName, resourceId, "tap");
    }
  }
}
