/*
 * Shows a single chat by hosting a ChatBaseFragment child in R.id.container, built from the chat,
 * source folder and withoutParent flag stored in the arguments. Activity results, permission
 * results, back presses and hidden-state changes received here are passed down to that child.
 * Between onViewCreated and onDestroyView the fragment is registered on the event bus, so
 * complaint and user-banned events show a snackbar only while its view exists. The static
 * canOpenStandaloneChat resolves a Chat for a user id through a network request, and falls back to
 * a locally stored Profile when the server answers with error code 651.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blandware.android.atleap.AppContext;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.chats.ChatRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.ChatBaseFragment;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;

import java.util.List;

public class ChatFragment extends PageFragment implements
        SnackbarEventListener.Complaint,
        SnackbarEventListener.UserBannedEvent {

    public static final String TAG = "ChatFragment";

    /**
     * Bundle keys shared by newInstance and onViewCreated; changing one side without the other
     * leaves the argument unread.
     */
    private static final String EXTRA_KEY_CHAT = "EXTRA_KEY_CHAT";
    private static final String EXTRA_KEY_SOURCE_FOLDER = "EXTRA_KEY_SOURCE_FOLDER";
    private static final String EXTRA_KEY_WITHOUT_PARENT = "EXTRA_KEY_WITHOUT_PARENT";

    /**
     * Null until onViewCreated reads it from the arguments, which is why getPathFragment checks
     * it.
     */
    private Chat mChat;

    /**
     * Uses the chat's own folder type as the source folder and false for withoutParent.
     */
    public static ChatFragment newInstance(Chat chat) {
        return newInstance(chat, chat.getChatFolderType(), false);
    }

    public static ChatFragment newInstance(Chat chat, boolean withoutParent) {
        return newInstance(chat, chat.getChatFolderType(), withoutParent);
    }

    public static ChatFragment newInstance(Chat chat, ChatsFolder.ChatFolderType sourceFolder) {
        return newInstance(chat, sourceFolder, false);
    }

    /**
     * Every other overload ends here. The chat and folder type go in as Serializable values, so
     * both must be serializable for the Bundle to be saved.
     */
    public static ChatFragment newInstance(Chat chat, ChatsFolder.ChatFolderType sourceFolder, boolean withoutParent) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_KEY_CHAT, chat);
        arguments.putSerializable(EXTRA_KEY_SOURCE_FOLDER, sourceFolder);
        arguments.putBoolean(EXTRA_KEY_WITHOUT_PARENT, withoutParent);

        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Chat Screen";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mChat = (Chat) getArguments().getSerializable(EXTRA_KEY_CHAT);
        ChatsFolder.ChatFolderType sourceFolder = (ChatsFolder.ChatFolderType) getArguments().getSerializable
                (EXTRA_KEY_SOURCE_FOLDER);
        boolean withoutParent = getArguments().getBoolean(EXTRA_KEY_WITHOUT_PARENT);

        // The child receives the same three argument values and does the actual chat work; this
        // fragment only hosts it.
        Fragment fragment = ChatBaseFragment.newInstance(mChat, sourceFolder, withoutParent);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment)
                .commit();

        // Paired with the unregister in onDestroyView, so snackbar events are delivered only while
        // the view exists.
        getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result to each non-null child, so the hosted chat fragment also sees results
        // delivered to this fragment.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, meaning the back press was not consumed, when no child is in the
        // container.
        ChatBaseFragment chatFragment = getChatBaseFragment();

        return chatFragment != null && chatFragment.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        ChatBaseFragment chatFragment = getChatBaseFragment();
        // Forwards only to a resumed child; a child that is not yet resumed does not receive the
        // change.
        if (chatFragment != null && chatFragment.isResumed()) {
            chatFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    public String getPathFragment() {
        // Appends the chat id to the base path; for example, a base of "chat/" and an id of 42
        // give "chat/42". Before mChat is set, the base path is returned unchanged.
        String fragment = super.getPathFragment();

        if (mChat != null) {
            fragment += mChat.getChatId();
        }

        return fragment;
    }

    public ChatBaseFragment getChatBaseFragment() {
        // Returns null when nothing has been added to the container.
        return (ChatBaseFragment) getChildFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        return ToolbarHomeButtonType.BACK;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.activity_chats_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.activity_chats_primary;
    }

    @Override
    public void onEventMainThread(SnackbarEvent.Complaint event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.UserBannedEvent event) {
        showSnackbarEvent(event);
    }

    /**
     * Reports its result through the listener rather than a return value, asynchronously once the
     * request finishes. A null or empty user id fails at once with a null message and sends no
     * request.
     */
    public static void canOpenStandaloneChat(SpiceManagerHelper spiceManager, final String fromUserId,
                                             final ChatOpenListener listener) {
        if (TextUtils.isEmpty(fromUserId)) {
            listener.onFailed(null);
            return;
        }

        spiceManager.executeRequest(new ChatRequest(fromUserId), new RequestListener<Chat>() {
            @Override
            public void onRequestSuccess(Chat chat) {
                listener.onSuccess(chat);
            }

            @Override
            public void onRequestFailure(SpiceException exception) {
                // A NoNetworkException skips error parsing and falls through to the generic
                // message at the end.
                if (!(exception instanceof NoNetworkException)) {
                    List<gs.kama.myfriends.app.api.network.model.Error> errors =
                            ExceptionFinder.getErrors(exception);
                    // With no structured error list, the exception's localized message is
                    // reported.
                    if (errors == null) {
                        listener.onFailed(ExceptionFinder.getLocalizedMessage(exception));
                        return;
                    }

                    for (gs.kama.myfriends.app.api.network.model.Error error : errors) {
                        // The first error with code 651 decides the outcome and the method
                        // returns, so later errors are ignored. The profile is read from the local
                        // database. If it is missing or deleted, the failure uses the
                        // "$Page410.textUserDeleted" text; otherwise a Chat built from the profile
                        // is reported as a success.
                        if (error != null && error.getCode() == 651) {
                            Profile profile = DbUtils.loadFromDb(AppContext.getContext(),
                                    fromUserId, Profile.class);
                            if (profile == null || profile.isDeletedOrDeleting()) {
                                listener.onFailed(Localization.getString("$Page410.textUserDeleted"));
                            } else {
                                Chat chat = new Chat(profile);
                                listener.onSuccess(chat);
                            }

                            return;
                        }
                    }
                }

                // Reached for a missing network and for error lists in which no entry has code
                // 651.
                listener.onFailed(ExceptionFinder.getLocalizedMessage(exception));
            }
        });
    }

    /**
     * Receives exactly one of the two calls for each canOpenStandaloneChat invocation.
     */
    public interface ChatOpenListener {

        void onSuccess(Chat chat);
        void onFailed(String message);
    }
}
