/*
 * Shows the comments of one feed action in a bottom sheet and lets the user write, reply to,
 * delete, like and complain about comments. Comment pages are fetched from the server ten at a
 * time through the spice helper, while the action itself is reread from local storage after each
 * response to refresh the count in the title. Selecting a comment in the adapter swaps the title
 * bar for a bar of reply, complain and delete buttons. "@" mentions are resolved by a profile
 * search and shown in a suggestion overlay. On send, each mention is rewritten into a
 * ${reply:id:name} token, and the set of current mentions caps how many can be added.
 */
package gs.kama.myfriends.app.ui.dialog.feed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.ComplaintsAdapter;
import gs.kama.myfriends.app.adapter.feed.ActionAdapter;
import gs.kama.myfriends.app.adapter.feed.CommentsAdapter;
import gs.kama.myfriends.app.adapter.feed.OnActionListener;
import gs.kama.myfriends.app.adapter.feed.OnCommentsLoadMoreListener;
import gs.kama.myfriends.app.adapter.feed.ProfileSearchAutoCompleteAdapter;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.QuestContextEvent;
import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.CommentResult;
import gs.kama.myfriends.app.api.model.feed.Comments;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.action.CommentsCreateRequest;
import gs.kama.myfriends.app.api.network.request.action.CommentsDeleteRequest;
import gs.kama.myfriends.app.api.network.request.action.CommentsRequest;
import gs.kama.myfriends.app.api.network.request.complaint.ComplaintRequest;
import gs.kama.myfriends.app.api.network.request.like.LikeRequest;
import gs.kama.myfriends.app.api.network.request.like.UnlikeRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileSearchByNameRequest;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.MentionableProfile;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.dialog.BaseBottomSheetDialogFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.PostActionsView;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mbanje.kurt.fabbutton.FabButton;

/**
 * Fragment that is its own listener for the adapter, the buttons, the mention field, the
 * suggestion overlay and snackbar events, so these callbacks all share the fields below.
 */
public class CommentsBottomSheetDialog extends BaseBottomSheetDialogFragment implements SnackbarEventListener.Complaint, SnackbarEventListener.UserBannedEvent, SnackbarEventListener.PostSubscribed, ContentVisibleController.IErrorView, OnActionListener, OnCommentsLoadMoreListener, View.OnClickListener, QueryTokenReceiver, SuggestionsResultListener, SuggestionsVisibilityManager, ProfileSearchAutoCompleteAdapter.OnSuggestedProfileClickListener {

    public static final String TAG = CommentsBottomSheetDialog.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreate; the dialog must be built
     * through newInstance because onCreate reads getArguments without a null check.
     */
    public static final String EXTRA_KEY_ACTION_ID = "EXTRA_KEY_ACTION_ID";
    public static final String EXTRA_KEY_SHOW_PREVIEW = "EXTRA_KEY_SHOW_PREVIEW";
    public static final String EXTRA_KEY_SHOW_KEYBOARD = "EXTRA_KEY_SHOW_KEYBOARD";
    public static final String EXTRA_KEY_STAT_CONTEXT = "EXTRA_KEY_STAT_CONTEXT";
    /**
     * Joins comment id and author id for the delete statistic, so comment 42 by author "a1" is
     * sent as "42,a1".
     */
    public static final String DELETE_COMMENT_FORMATTER = "%s,%s";

    /**
     * Upper bound on mentions in one comment; at this size onQueryReceived stops searching and the
     * reply button stops inserting mentions.
     */
    private static final int MAX_MENTIONS_COUNT = 5;
    private static final int ZERO = 0;
    /**
     * Single suggestion bucket name, returned from every query and passed with every result.
     */
    private static final String BUCKET = "people-network";

    /**
     * Mentions currently in the comment field, kept in step by the mention watcher and cleared
     * after a successful send. Because it is a HashSet, the contains checks on freshly built
     * MentionableProfile objects depend on how that class defines equality.
     */
    private final Set<Mentionable> mMentionables = new HashSet<>();

    /**
     * Assigned only when the dialog is shown, so it is null before that and updatePeekHeight must
     * not run earlier.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    private ContentVisibleController mVisibleController;
    private CommentsAdapter mCommentsAdapter;
    /**
     * Latest page request; its from value tells the callbacks whether the first page (null) or an
     * older page was loaded.
     */
    private CommentsRequest mCommentsRequest;

    private long mActionId;
    /**
     * Copy of the action read from local storage, possibly null; reassigned by loadAction after
     * each server response.
     */
    private Action mAction;
    private boolean mShowPreview;
    private boolean mShowKeyboard;
    private StatHandler.StatContext mStatContext;

    private RecyclerView mRecyclerView;
    private MentionsEditText mCommentEditText;
    private FabButton mSendButton;

    private TextView mCommentsCount;
    private View mTitleView;
    private View mActionsView;
    private View mReplyButton;
    private View mComplainButton;
    private View mDeleteButton;
    private View mDimView;
    private View mSuggestionsView;

    private ProfileSearchAutoCompleteAdapter mProfileAdapter;

    public CommentsBottomSheetDialog() {
    }

    /**
     * Packs the arguments into a bundle; setRetainInstance(true) keeps this fragment instance,
     * with its adapter and state, across configuration changes.
     */
    public static CommentsBottomSheetDialog newInstance(long actionId, boolean showPreview, boolean showKeyboard, StatHandler.StatContext statContext) {
        final Bundle data = new Bundle();
        data.putLong(EXTRA_KEY_ACTION_ID, actionId);
        data.putBoolean(EXTRA_KEY_SHOW_PREVIEW, showPreview);
        data.putBoolean(EXTRA_KEY_SHOW_KEYBOARD, showKeyboard);
        data.putSerializable(EXTRA_KEY_STAT_CONTEXT, statContext);
        final CommentsBottomSheetDialog dialogFragment = new CommentsBottomSheetDialog();
        dialogFragment.setArguments(data);
        dialogFragment.setRetainInstance(true);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast assumes the base class creates a BottomSheetDialog.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                // design_bottom_sheet is the container id used by the Material BottomSheetDialog;
                // if it is missing, no behavior or peek height is set up.
                final FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet == null) {
                    return;
                }

                mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // Dragging the sheet fully down hides it; dismissing here removes the
                        // fragment too instead of leaving an invisible dialog.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {

                    }
                });

                // Runs at show time, so it uses the action that onCreate loaded from storage.
                updatePeekHeight();
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionId = getArguments().getLong(EXTRA_KEY_ACTION_ID);
        mShowPreview = getArguments().getBoolean(EXTRA_KEY_SHOW_PREVIEW);
        mShowKeyboard = getArguments().getBoolean(EXTRA_KEY_SHOW_KEYBOARD);

        mStatContext = (StatHandler.StatContext) getArguments().getSerializable(EXTRA_KEY_STAT_CONTEXT);

        // The adapter is built in onCreate rather than with the view, so a retained instance keeps
        // its list and selection when the view is recreated.
        mCommentsAdapter = new CommentsAdapter(getLifecycleActivity(), mActionId, this, this);
        // Starts in INITIATED; onPendingAction shows the loading state for an empty adapter, or
        // the content scrolled to the last item otherwise.
        mCommentsAdapter.setPendingAction(CommentsAdapter.PendingAction.INITIATED);
        // Paired with stop in onDestroy.
        mCommentsAdapter.start(this);

        mProfileAdapter = new ProfileSearchAutoCompleteAdapter(getContext());
        mProfileAdapter.setOnSuggestedProfileClickListener(this);

        // Loaded before the view exists so that onViewCreated can decide on the image preview and
        // the title count.
        loadAction();

        // Registration for the snackbar event handlers below; undone in onDestroy.
        getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_post_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVisibleController = new ContentVisibleController(view, this);
        mTitleView = view.findViewById(R.id.title_view);
        mActionsView = view.findViewById(R.id.actions_view);
        // The actions bar stays hidden until onCommentSelected receives a selection.
        mActionsView.setVisibility(View.GONE);

        view.findViewById(R.id.back_button).setOnClickListener(this);
        view.findViewById(R.id.close_button).setOnClickListener(this);

        mReplyButton = view.findViewById(R.id.reply_button);
        mReplyButton.setOnClickListener(this);

        mComplainButton = view.findViewById(R.id.complain_button);
        mComplainButton.setOnClickListener(this);

        mDeleteButton = view.findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(this);

        mCommentsCount = (TextView) view.findViewById(R.id.comments_count);
        ImageView imagePreview = (ImageView) view.findViewById(R.id.image_preview);
        // The preview needs a context, the preview flag and a stored action; otherwise it is
        // hidden. It loads a square image of the preview dimension, cropped to the center.
        if (getContext() == null || !mShowPreview || mAction == null) {
            imagePreview.setVisibility(View.GONE);
        } else {
            int size = getResources().getDimensionPixelSize(R.dimen.comments_photo_preview_size);
            Uri imageUrl = MetadataUtils.getImageUrl(size, mAction.getPayload().getStorageId());
            Glide.with(getContext())
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(new RequestOptions()
                                    .override(size, size)
                                    .centerCrop()
                    )
                    .into(imagePreview);
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new NpaLinearLayoutManager(getLifecycleActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mCommentsAdapter);

        // "@" marks an explicit mention token; onQueryReceived searches only for explicit tokens,
        // so plain words never trigger a profile search.
        final WordTokenizerConfig config = new WordTokenizerConfig.Builder().setExplicitChars("@").setThreshold(2).build();
        mCommentEditText = (MentionsEditText) view.findViewById(R.id.comment);
        mCommentEditText.setHint(Localization.getString("$comments.textPlaceholderComment"));
        mCommentEditText.setTokenizer(new WordTokenizer(config));
        // Caps typing at the server-provided maximum; isCommentValid checks the same limit on the
        // trimmed text.
        mCommentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(App.getMetadata().getCommentMaxLength())});
        mCommentEditText.setQueryTokenReceiver(this);
        mCommentEditText.setSuggestionsVisibilityManager(this);
        // Keeps mMentionables matching the spans in the field; partial deletions are ignored, so a
        // partly erased mention still counts toward the limit until it is fully removed.
        mCommentEditText.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(Mentionable mentionable, String text, int start, int end) {
                mMentionables.add(mentionable);
            }

            @Override
            public void onMentionDeleted(Mentionable mentionable, String text, int start, int end) {
                mMentionables.remove(mentionable);
            }

            @Override
            public void onMentionPartiallyDeleted(Mentionable mentionable, String text, int start, int end) {
            }
        });
        // Re-evaluates the send button on every edit, including the clear after a successful send.
        mCommentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSendButtonState();
            }
        });

        mSendButton = (FabButton) view.findViewById(R.id.send_button);
        mSendButton.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View v) {
                // The statistic is sent before the request and also when the prepared text turns
                // out empty and nothing is sent.
                sendStatisticDoWriteCommentUIEvent();
                performCommentsCreateRequest();
            }
        });

        // The dim layer and the suggestion list are shown and hidden together by
        // displaySuggestions.
        mDimView = view.findViewById(R.id.dim_view);
        mDimView.setVisibility(View.GONE);
        mSuggestionsView = view.findViewById(R.id.suggestions_view);
        mSuggestionsView.setVisibility(View.GONE);

        final RecyclerView suggestionsList = (RecyclerView) view.findViewById(R.id.suggestions_list);
        suggestionsList.setLayoutManager(new NpaLinearLayoutManager(getLifecycleActivity()));
        suggestionsList.setAdapter(mProfileAdapter);

        updateTitle();
        updateSendButtonState();
        // Re-applies the adapter's current selection, so a retained instance shows the actions bar
        // again after its view is recreated.
        onCommentSelected(mCommentsAdapter.getSelectedCommentId());

        // A null from loads the first page; with an empty adapter this shows the full loading
        // state.
        performLoadComments(null);

        if (mShowKeyboard) {
            // The keyboard is requested 500 ms later through the field's message queue rather than
            // immediately.
            mCommentEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.show(mCommentEditText);
                }
            }, 500);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before the base class dismisses, while the field is still
        // attached.
        KeyboardUtils.hide(mCommentEditText);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mCommentsAdapter.stop(this);

        getEventBus().unregister(this);
    }

    /**
     * Loads one page of at most 10 comments starting at from, or the first page when from is null.
     * Only an empty adapter gets the full-screen loading state; otherwise the adapter shows its
     * own loading row.
     */
    private void performLoadComments(Long from) {
        mCommentsRequest = new CommentsRequest(mActionId);
        mCommentsRequest.setFrom(from);
        mCommentsRequest.setLimit(10);
        if (mCommentsAdapter.isEmpty()) {
            mVisibleController.setVisibleState(ContentVisibleState.LOADING);
        } else {
            mCommentsAdapter.setCommentsLoading(true);
        }
        getSpiceHelper().executeRequest(mCommentsRequest, new RequestListener<Comments>() {

            @Override
            public void onRequestSuccess(Comments result) {
                // Only the total is read from the result; the action is reread first so that the
                // count written next lands on the fresh copy.
                loadAction();
                updateCommentsCount(result.getTotal());
                updateTitle();
                mCommentsAdapter.setCommentsLoading(false);
                mCommentsAdapter.setPendingAction(CommentsAdapter.PendingAction.LOADED);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadAction();
                updateTitle();
                mCommentsAdapter.setPendingAction(CommentsAdapter.PendingAction.LOADED);
                mCommentsAdapter.setCommentsLoading(false);
                // A failed first page replaces the content with the error view, while a failed
                // older page only shows an error dialog and keeps the loaded comments.
                final Long from = mCommentsRequest.getFrom();
                if (from == null) {
                    mVisibleController.setVisibleState(true, spiceException);
                } else {
                    DialogUtils.showError(getLifecycleActivity(), spiceException);
                }
            }
        });
    }

    /**
     * Writes the server total into the comments object held by mAction when it differs, e.g.
     * stored 3 and server 5 sets 5 for the next updateTitle. No save call is made here, and
     * nothing changes while mAction or its comments are null.
     */
    private final void updateCommentsCount(int commentsCount) {
        if (commentsCount != getTotalCommentsCount() && mAction != null && mAction.getComments() != null) {
            mAction.getComments().setTotal(commentsCount);
        }
    }

    /**
     * Sends the prepared text, not the raw field text. An empty result returns before the progress
     * indicator is shown.
     */
    private void performCommentsCreateRequest() {
        final String commentText = getPreparedCommentText();
        if (TextUtils.isEmpty(commentText)) {
            return;
        }
        L.i("commentText: " + commentText);

        showFabProgress(true);

        final CommentsCreateRequest request = new CommentsCreateRequest(mStatContext, mActionId, commentText);
        getSpiceHelper().executeRequest(request, new RequestListener<CommentResult>() {
            @Override
            public void onRequestSuccess(CommentResult result) {
                showFabProgress(false);
                // The set is cleared before the text so it starts empty for the next comment.
                mMentionables.clear();
                mCommentEditText.setText(null);

                final Comment comment = result.getComment();
                // The result of addComment decides whether to scroll to the new comment through
                // the NEW_COMMENT pending action.
                final boolean added = ActionAdapter.addComment(getLifecycleActivity(), comment);
                if (added) {
                    mCommentsAdapter.setPendingAction(CommentsAdapter.PendingAction.NEW_COMMENT);
                }

                // Tells other screens listening on the bus that this action gained a comment.
                getEventBus().post(new ActionEvent.CommentAdded(mActionId));

                // When the server reports a subscription, the stored action wrapper is updated to
                // match.
                if (result.isSubscribed()) {
                    PostActionsView.updateActionWrapperInDb(mActionId, true);
                }
                loadAction();
                updateTitle();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // On failure the typed text and mentions stay in the field so the user can send
                // again.
                showFabProgress(false);
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    /**
     * Works on a copy of the field's text, so the field itself is not changed. Each
     * MentionableProfile span is swapped for a ${reply:id:name} token plus a space, and other
     * mentions stay as plain text. If a span for profile "p1" named "Ann Lee" covers the first 7
     * characters of "Ann Lee thanks", the result is "${reply:p1:Ann Lee}  thanks", trimmed at the
     * ends only.
     */
    private String getPreparedCommentText() {
        final MentionsEditable editable = new MentionsEditable(mCommentEditText.getMentionsText());
        for (MentionSpan span : editable.getMentionSpans()) {
            final Mentionable mention = span.getMention();
            if (!(mention instanceof MentionableProfile)) {
                continue;
            }
            final MentionableProfile profile = (MentionableProfile) mention;
            // Offsets are read again for each span because earlier replacements shift later spans,
            // and the editable updates span positions as it is edited.
            final int start = editable.getSpanStart(span);
            final int end = editable.getSpanEnd(span);
            final String text = String.format("${reply:%s:%s} ", profile.getProfileId(), profile.getFullName());
            // The span is removed before its text is replaced, so the inserted token is not
            // treated as part of the mention.
            editable.removeSpan(span);
            editable.replace(start, end, text);
        }
        return editable.toString().trim();
    }

    private void loadAction() {
        // May set mAction to null when the action is not stored, which the count and title code
        // handle as zero comments.
        mAction = DbUtils.loadFromDb(getContext(), mActionId, Action.class);
    }

    private void showFabProgress(boolean show) {
        // Can be called from request callbacks; the null check covers a call made before the view
        // was created.
        if (mSendButton != null) {
            mSendButton.showProgress(show);
            // Icon 0 removes the send icon while the progress ring runs; the normal icon returns
            // when progress stops.
            mSendButton.setIcon(show ? 0 : R.drawable.ic_send_on, 0);
        }
    }

    /**
     * With at least one comment the peek height is the full screen height, so the sheet opens at
     * its full height; otherwise the fixed comments_peek_height dimension is used.
     */
    private void updatePeekHeight() {
        final boolean hasComments = mAction != null && mAction.getComments() != null && mAction.getComments().getTotal() > 0;
        final int peekHeight;
        if (hasComments) {
            Point size = UIUtils.getScreenSize(App.getAppContext());
            peekHeight = size.y;
        } else {
            peekHeight = getResources().getDimensionPixelSize(R.dimen.comments_peek_height);
        }
        mBottomSheetBehavior.setPeekHeight(peekHeight);
    }

    /**
     * Builds "<localized title> <count>" with only the count in the comments color, e.g. a total
     * of 12 shows the title, a space and a colored "12"; a missing action shows 0.
     */
    private void updateTitle() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String title = Localization.getString("$activity.comments");
        Spannable commentsCount = new SpannableString(String.valueOf(getTotalCommentsCount()));
        commentsCount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feed_comments_count)),
                0, commentsCount.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(title);
        builder.append(" ");
        builder.append(commentsCount);

        mCommentsCount.setText(builder);

    }

    private void updateSendButtonState() {
        mSendButton.setEnabled(isCommentValid());
        mSendButton.setIcon(isCommentValid() ? R.drawable.ic_send_on : R.drawable.ic_send_off, 0);
    }

    /**
     * Checks the raw field text after trimming, so "   " is invalid and disables the send button;
     * mention tokens are added only later, in getPreparedCommentText.
     */
    private boolean isCommentValid() {
        final String commentText = mCommentEditText.getText().toString().trim();
        final int maxLength = App.getMetadata().getCommentMaxLength();
        return !TextUtils.isEmpty(commentText) && commentText.length() <= maxLength;
    }

    private int getTotalCommentsCount() {
        return mAction != null && mAction.getComments() != null ? mAction.getComments().getTotal() : 0;
    }

    /**
     * Message keys starting with "$" are localization keys and are translated; any other key is
     * shown as it is.
     */
    private void showToast(SnackbarEvent.SnackbarShowEvent event) {
        String messageKey = event.getMessageKey();
        showToast(messageKey.startsWith("$") ? Localization.getString(messageKey) : messageKey);
    }

    private void showToast(String messageValue) {
        Toast.makeText(getContext(), messageValue, Toast.LENGTH_LONG).show();
    }

    /**
     * Maps the stat context to the profile view source, using the comment variant when the profile
     * was opened from a comment; any other context, or none, gives null.
     */
    private AbstractProfileFragment.ProfileViewSource getProfileViewSource(boolean isComment) {
        if (mStatContext == null) {
            return null;
        }
        switch (mStatContext) {
            case OWN_FEED:
                return isComment ? AbstractProfileFragment.ProfileViewSource.feed_my_comment : AbstractProfileFragment.ProfileViewSource.feed_my;

            case RECOMMENDED_FEED:
                return isComment ? AbstractProfileFragment.ProfileViewSource.feed_around_comment : AbstractProfileFragment.ProfileViewSource.feed_around;

            case FRIENDS_FEED:
                return isComment ? AbstractProfileFragment.ProfileViewSource.feed_friends_comment : AbstractProfileFragment.ProfileViewSource.feed_friends;
        }
        return null;
    }

    @Override
    public void onEventMainThread(SnackbarEvent.Complaint event) {
        showToast(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.UserBannedEvent event) {
        showToast(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PostSubscribedEvent event) {
        showToast(event);
    }

    @Override
    public void onActionImageClick(View image, long actionId) {
    }

    @Override
    public void onActionCommentsClick(final long actionId, boolean changeKeyboardVisibility) {

    }

    /**
     * Like and unlike are applied optimistically: the state is flipped and broadcast at once, then
     * flipped back and broadcast again if the request fails.
     */
    @Override
    public boolean onLikeClick(final Likeable likeable) {
        if (likeable == null) {
            L.w("Likeable not found.");
            return false;
        }
        getAnalyticsEventSender().likedPost();

        // The request type is chosen before the flip, from the state the user saw when tapping.
        final BaseRequest likeRequest = likeable.isLiked() ? new UnlikeRequest(mStatContext, likeable) : new LikeRequest(mStatContext, likeable);
        likeable.setLiked(!likeable.isLiked(), true);
        getEventBus().post(new ActionEvent.LikeEvent(likeable));

        getSpiceHelper().executeRequest(likeRequest, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                // Only after success are the stored like counts updated through ActionAdapter.
                ActionAdapter.updateLikes(getLifecycleActivity(), likeable);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Flipping again restores the state from before the tap.
                likeable.setLiked(!likeable.isLiked(), true);
                getEventBus().post(new ActionEvent.LikeEvent(likeable));
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
        return true;
    }

    @Override
    public void onSubscribeClick(String profileId, final String profileName) {
        // not support
    }

    @Override
    public void onActionCommentsLongClick(long actionId, String authorId, final Comment comment) {
        // not support
    }

    /**
     * The comment is hidden at once and restored if the request fails; it is removed from storage
     * and announced on the bus only after the server confirms.
     */
    @Override
    public void onActionDeleteComment(final long actionId, final long commentId) {
        ActionAdapter.setCommentVisibility(getLifecycleActivity(), actionId, commentId, false);

        final CommentsDeleteRequest request = new CommentsDeleteRequest(actionId, commentId);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                ActionAdapter.removeComment(getLifecycleActivity(), actionId, commentId);
                getEventBus().post(new ActionEvent.CommentDeleted(actionId, commentId));
                loadAction();
                updateTitle();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                ActionAdapter.setCommentVisibility(getLifecycleActivity(), actionId, commentId, true);
                DialogUtils.showError(getLifecycleActivity(), spiceException);
                // Update comments count
                loadAction();
                updateTitle();
            }
        });
    }

    @Override
    public void onActionComplainComment(long actionId, long commentId) {
        showComplainDialog(commentId);
    }

    @Override
    public void onSendGiftClick(String profileId) {
        // not support
    }

    @Override
    public void onStartChatClick(String profileId) {
        // not support
    }

    @Override
    public void onRetryClick() {

    }

    /**
     * Icon, header color, text and header are read by the visible controller for the empty state;
     * the text values are localization keys.
     */
    @Override
    public int getEmptyIcon() {
        return R.drawable.post_unavailable;
    }

    @Override
    public int getHeaderColor() {
        return R.color.post_empty_header;
    }

    @Override
    public String getEmptyText() {
        return "$feed.postDeleted";
    }

    @Override
    public String getEmptyHeader() {
        return "$feed.postUnavailable";
    }

    /**
     * With a selection, the comment is read from storage to decide which buttons apply; if it is
     * missing the method returns without touching either bar.
     */
    @Override
    public void onCommentSelected(Long selectedCommentId) {
        final boolean hasSelection = selectedCommentId != null;
        if (hasSelection) {
            final Comment comment = DbUtils.loadFromDb(getContext(), selectedCommentId, Comment.class);
            if (comment == null) {
                return;
            }
            // Reply and complain are hidden for the user's own comment; delete is shown for the
            // user's own comment or any comment on the user's own post.
            final boolean isMyComment = AccountUtils.isCurrentUserId(comment.getAuthor().getId());
            final boolean isMyPost = mAction != null && AccountUtils.isCurrentUserId(mAction.getAuthorId());
            mReplyButton.setVisibility(isMyComment ? View.GONE : View.VISIBLE);
            mComplainButton.setVisibility(isMyComment ? View.GONE : View.VISIBLE);
            final boolean hasDeleteAccess = isMyComment || isMyPost;
            mDeleteButton.setVisibility(hasDeleteAccess ? View.VISIBLE : View.GONE);
        }

        // A selection replaces the title bar with the actions bar; null restores the title.
        mTitleView.setVisibility(hasSelection ? View.GONE : View.VISIBLE);
        mActionsView.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPendingAction(ActionAdapter.PendingAction pendingAction) {
    }

    /**
     * Ignored while the fragment is detached, since the views and controller may not exist.
     */
    @Override
    public void onPendingAction(CommentsAdapter.PendingAction pendingAction) {
        if (!isAdded()) {
            return;
        }
        final int scrollPosition;
        if (pendingAction == CommentsAdapter.PendingAction.INITIATED) {
            if (mCommentsAdapter.isEmpty()) {
                mVisibleController.setVisibleState(ContentVisibleState.LOADING);
            } else {
                mVisibleController.setVisibleState(ContentVisibleState.CONTENT, true);
                // Scrolls to the last item; Math.max keeps the position at 0 if the count is 0.
                scrollPosition = Math.max(0, mCommentsAdapter.getItemCount() - 1);
                mRecyclerView.scrollToPosition(scrollPosition);
            }
        } else if (pendingAction == CommentsAdapter.PendingAction.LOADED) {
            if (mCommentsAdapter.isEmpty()) {
                mVisibleController.setVisibleState(ContentVisibleState.EMPTY);
            } else {
                mVisibleController.setVisibleState(ContentVisibleState.CONTENT, true);
                // The first page scrolls to the last item, e.g. position 9 for 10 items, and an
                // older page scrolls to position 0.
                scrollPosition = mCommentsRequest.getFrom() == null ? Math.max(0, mCommentsAdapter.getItemCount() - 1) : 0;
                mRecyclerView.scrollToPosition(scrollPosition);
            }
        } else if (pendingAction == CommentsAdapter.PendingAction.NEW_COMMENT) {
            mVisibleController.setVisibleState(ContentVisibleState.CONTENT, true);
            scrollPosition = Math.max(0, mCommentsAdapter.getItemCount() - 1);
            mRecyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * The before id of the load-more row becomes the from of the next page request.
     */
    @Override
    public void onCommentsLoadMoreClick(Long actionId, final Long before) {
        performLoadComments(before);
    }

    @Override
    public void onClick(View view) {
        // Each comment action first checks for a selection and clears it afterwards, which brings
        // back the title bar through the adapter.
        switch (view.getId()) {
            case R.id.back_button:
                mCommentsAdapter.setSelectedCommentId(null);
                break;
            case R.id.close_button:
                dismissAllowingStateLoss();
                break;
            case R.id.complain_button:
                Long selectedCommentId = mCommentsAdapter.getSelectedCommentId();
                if (selectedCommentId == null) {
                    return;
                }
                sendStatisticComplainCommentUIEvent();
                onActionComplainComment(mActionId, selectedCommentId);
                mCommentsAdapter.setSelectedCommentId(null);
                break;
            case R.id.delete_button:
                selectedCommentId = mCommentsAdapter.getSelectedCommentId();
                if (selectedCommentId == null) {
                    return;
                }
                // Statistics are sent with the ids before the selection is cleared.
                sendStatisticDeleteCommentUIEvent(selectedCommentId, mCommentsAdapter.getSelectedCommentAuthorId());
                onActionDeleteComment(mActionId, selectedCommentId);
                mCommentsAdapter.setSelectedCommentId(null);
                break;
            case R.id.reply_button:
                selectedCommentId = mCommentsAdapter.getSelectedCommentId();
                if (selectedCommentId == null) {
                    return;
                }
                // The comment is read from storage to get its author for the mention.
                final Comment comment = DbUtils.loadFromDb(getContext(), selectedCommentId, Comment.class);
                if (comment == null) {
                    return;
                }
                sendStatisticReplayCommentUIEvent(comment);
                MentionableProfile profile = new MentionableProfile(comment.getAuthor());
                // The author is mentioned only if not already mentioned and the mention limit has
                // room; otherwise the tap still clears the selection but adds nothing.
                if (!mMentionables.contains(profile) && mMentionables.size() < MAX_MENTIONS_COUNT) {
                    mCommentEditText.insertMentionWithoutToken(profile);
                    mCommentEditText.requestFocus();
                }
                // Called directly because inserting a mention can change whether the text is
                // valid.
                updateSendButtonState();
                mCommentsAdapter.setSelectedCommentId(null);
                break;
        }
    }

    @Override
    public void dismiss() {
        // Both dismiss paths hide the keyboard before the dialog goes away.
        KeyboardUtils.hide(mCommentEditText);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        KeyboardUtils.hide(mCommentEditText);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onContestClick(Contest contest) {
        Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_BUTTON_CLICKED, contest.getId()));
        getNavigationManager().addChild(QuestFragment.newInstance(contest));
    }

    @Override
    public void onProfileClick(String profileId, boolean fromComment) {
        // The sheet is dismissed before the profile screen is pushed, so the profile is not
        // covered by it.
        dismissAllowingStateLoss();
        getNavigationManager().addChild(ProfileFragment.newInstance(profileId, getProfileViewSource(fromComment)));
    }

    @Override
    public void onHashTagClick(String tag, Contest contest) {
        // A hashtag tied to a contest opens that contest's feed and records an analytics event; a
        // plain tag opens the feed for the tag.
        dismissAllowingStateLoss();
        if (contest != null) {
            Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_HASH_TAG_CLICKED, contest.getId()));
            getNavigationManager().addChild(FeedFragment.newInstance(contest));
        } else {
            getNavigationManager().addChild(FeedFragment.newInstance(tag));
        }
    }

    private void showComplainDialog(final long commentId) {
        new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(Localization.getString("$complain.specifyTheReason"))
                .setAdapter(new ComplaintsAdapter(getLifecycleActivity(), R.layout.list_item_popup), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped row index selects the reason by position, so the rows of
                        // ComplaintsAdapter must be in the same order as
                        // Complaint.Reason.values().
                        complainRequest(commentId, Complaint.Reason.values()[which]);
                    }
                })
                .show();
    }

    private void complainRequest(final long commentId, Complaint.Reason reason) {
        // Files the complaint against the comment, identified by its id as text.
        final ComplaintRequest request = new ComplaintRequest(
                Complaint.Type.comments,
                String.valueOf(commentId),
                new Complaint(reason)
        );
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {

            @Override
            public void onRequestSuccess(Boolean result) {
                showToast(Localization.getString("$complaint.accepted"));
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    /**
     * The bucket list is returned for every query, so the field treats each query as handled even
     * when no search runs because the token is implicit or five mentions already exist.
     */
    @Override
    public List<String> onQueryReceived(final QueryToken queryToken) {
        if (queryToken.isExplicit() && mMentionables.size() < MAX_MENTIONS_COUNT) {
            performProfileSearch(queryToken);
        }
        return Collections.singletonList(BUCKET);
    }

    @Override
    public void onReceiveSuggestionsResult(SuggestionsResult result, String bucket) {
        // A null or empty list hides the overlay; the adapter receives the list as it is, null
        // included.
        final List<? extends Suggestible> suggestions = result.getSuggestions();
        mProfileAdapter.setItems(result.getSuggestions());
        final boolean display = suggestions != null && suggestions.size() > 0;
        displaySuggestions(display);
    }

    @Override
    public void displaySuggestions(boolean display) {
        // The dim layer and the list are switched together so the dim layer only appears behind
        // suggestions.
        mDimView.setVisibility(display ? View.VISIBLE : View.GONE);
        mSuggestionsView.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isDisplayingSuggestions() {
        // Reads the overlay's visibility, so it stays consistent with displaySuggestions.
        return mSuggestionsView.getVisibility() == View.VISIBLE;
    }

    /**
     * Wraps local results in the library's result type and routes them through the same path the
     * field would use.
     */
    private void onSuggestionsResult(QueryToken queryToken, List<MentionableProfile> mentionableProfiles) {
        SuggestionsResult result = new SuggestionsResult(queryToken, mentionableProfiles);
        onReceiveSuggestionsResult(result, BUCKET);
    }

    /**
     * Searches only on the first word of the lowercased keywords, so "Ann Lee" searches for "ann".
     * An empty first word hides the suggestions without a request. The search is scoped to this
     * action.
     */
    private void performProfileSearch(final QueryToken queryToken) {
        final String[] words = queryToken.getKeywords().toLowerCase().split(" ");

        if (TextUtils.isEmpty(words[0])) {
            onSuggestionsResult(queryToken, null);
            return;
        }

        final ProfileSearchByNameRequest request = new ProfileSearchByNameRequest(mActionId, words[0]);
        getSpiceHelper().executeRequest(request, new RequestListener<Profile.List>() {

            @Override
            public void onRequestSuccess(Profile.List result) {
                final List<MentionableProfile> profiles = new ArrayList<>(result.size());
                for (Profile profile : result) {
                    final MentionableProfile mentionableProfile = new MentionableProfile(profile);
                    // Profiles already mentioned are left out of the suggestions.
                    if (!mMentionables.contains(mentionableProfile)) {
                        profiles.add(mentionableProfile);
                    }
                }
                onSuggestionsResult(queryToken, profiles);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed search shows no error and only hides the suggestions.
                onSuggestionsResult(queryToken, null);
            }
        });
    }

    @Override
    public void onSuggestedProfileClick(Suggestible item) {
        // The inserted mention reaches mMentionables through the mention watcher, not directly.
        mCommentEditText.insertMention((Mentionable) item);
        mCommentEditText.requestFocus();
    }

    @Override
    public void onLoadMore() {
    }

    //#region Statistic
    private void sendStatisticDoWriteCommentUIEvent() {
        Grafana.sendUIControlStatistic("do_write_comment", "tap");
    }

    private void sendStatisticReplayCommentUIEvent(Comment comment) {
        // Skips the event when there is no comment to report.
        if (comment == null) {
            return;
        }
        Grafana.sendUIControlStatistic("do_answer_menu_comment", String.valueOf(comment.getId()), "tap");
    }

    private void sendStatisticDeleteCommentUIEvent(long commentId, String authorId) {
        // Skips the event for comment id 0 or an unknown author.
        if (commentId == 0 || authorId == null) {
            return;
        }
        Grafana.sendUIControlStatistic("do_answer_menu_comment", String.format(DELETE_COMMENT_FORMATTER, commentId, authorId), "tap");
    }

    private void sendStatisticComplainCommentUIEvent() {
    }
    //#endregion
}
