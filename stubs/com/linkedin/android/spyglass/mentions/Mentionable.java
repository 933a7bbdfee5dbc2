// Stand-in for com.linkedin.android.spyglass.mentions.Mentionable (spyglass, not served by any registry).
package com.linkedin.android.spyglass.mentions;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;

/** An item that can be mentioned in a MentionsEditText. */
public interface Mentionable extends Suggestible {

    /** How much of the mention is shown. */
    enum MentionDisplayMode {
        FULL, PARTIAL, NONE
    }

    /** What one deletion does to a mention. */
    enum MentionDeleteStyle {
        /** The whole mention goes. */
        FULL_DELETE,
        /** A full mention first shrinks to its partial text, and goes with the next deletion. */
        PARTIAL_NAME_DELETE
    }

    String getTextForDisplayMode(MentionDisplayMode mode);

    MentionDeleteStyle getDeleteStyle();
}
