package gs.kama.myfriends.app;

import java.util.regex.Pattern;

/**
 * Patterns for logins and for the markup in post and comment texts.
 */
public final class Constants {

    private Constants() {
    }

    public static final Pattern PATTERN_EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /** "#tag" in text; the match may start with the whitespace before the '#'. */
    public static final Pattern PATTERN_HASHTAG = Pattern.compile("(^|\\s)#[\\p{L}\\p{N}_]+");

    /** "${reply:profileId:full name}": group 1 the profile id, group 2 the name. */
    public static final Pattern PATTERN_COMMENT_REPLY = Pattern.compile("\\$\\{reply:([^:}]+):([^}]*)\\}");

    /** "${hashtag:tag}": group 1 the tag. */
    public static final Pattern PATTERN_COMMENT_HASHTAG = Pattern.compile("\\$\\{hashtag:([^}]+)\\}");
}
