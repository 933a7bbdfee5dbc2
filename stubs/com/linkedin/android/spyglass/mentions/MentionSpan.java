// Stand-in for com.linkedin.android.spyglass.mentions.MentionSpan (spyglass, not served by any registry).
package com.linkedin.android.spyglass.mentions;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/** Marks (in bold) the text of one mention. */
public class MentionSpan extends StyleSpan {
    private final Mentionable mMention;
    private Mentionable.MentionDisplayMode mDisplayMode = Mentionable.MentionDisplayMode.FULL;

    public MentionSpan(Mentionable mention) {
        super(Typeface.BOLD);
        mMention = mention;
    }

    public Mentionable getMention() {
        return mMention;
    }

    public Mentionable.MentionDisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayMode(Mentionable.MentionDisplayMode mode) {
        mDisplayMode = mode;
    }
}
