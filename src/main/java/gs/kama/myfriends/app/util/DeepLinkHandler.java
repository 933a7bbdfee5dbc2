/*
 * Recognises profile, post and photo links on social.example hosts and posts the matching
 * DeepLinkEvent on the default EventBus. The patterns are tried in order with matches(), which
 * needs the whole URL to fit. A match posts one event and returns true; no match, a null URL or a
 * number that fails to parse is logged where thrown and returns false.
 */
package gs.kama.myfriends.app.util;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.event.DeepLinkEvent;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkHandler {

    private static final Pattern URL_USER_PROFILE = Pattern.compile("https?://.*social.example/users/([0-9]+)");

    private static final Pattern URL_USER_POST = Pattern.compile("https?://.*social.example/users/([0-9]+)/feed/([0-9]+)");

    private static final Pattern URL_USER_PHOTO = Pattern.compile("https?://.*social.example/users/([0-9]+)/albums/(.+)/photos/([0-9]+)-([0-9]+)-([0-9]+)");

    public static boolean handleUrl(final String url) {
        L.i("Link: " + url);
        try {
            final Matcher userProfileMatcher = URL_USER_PROFILE.matcher(url);
            if (userProfileMatcher.matches() && userProfileMatcher.groupCount() == 1) {
                final String userId = userProfileMatcher.group(1);
                EventBus.getDefault().post(new DeepLinkEvent.ProfileClickedEvent(userId, AbstractProfileFragment.ProfileViewSource.link));
                return true;
            }
            final Matcher userPostMatcher = URL_USER_POST.matcher(url);
            if (userPostMatcher.matches() && userPostMatcher.groupCount() == 2) {
                final long postId = Long.parseLong(userPostMatcher.group(2));
                EventBus.getDefault().post(new DeepLinkEvent.PostClickedEvent(postId));
                return true;
            }
            final Matcher userPhotoMatcher = URL_USER_PHOTO.matcher(url);
            if (userPhotoMatcher.matches() && userPhotoMatcher.groupCount() == 5) {
                final String userId = userPhotoMatcher.group(1);
                // The album segment matches any text but is parsed as a long, so a non-numeric
                // album throws NumberFormatException and the method returns false.
                final long albumId = Long.parseLong(userPhotoMatcher.group(2));
                // Group 5 is the last of the three numeric parts after photos/; groups 3 and 4 are
                // not used.
                final long photoId = Long.parseLong(userPhotoMatcher.group(5));
                EventBus.getDefault().post(new DeepLinkEvent.PhotoClickedEvent(userId, albumId, photoId));
                return true;
            }
        } catch (Exception e) {
            L.e("Error handling deep link", e);
        }
        return false;
    }
}
