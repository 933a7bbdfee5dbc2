// Stand-in for com.linkedin.android.spyglass.mentions.MentionsEditable (spyglass, not served by any registry).
package com.linkedin.android.spyglass.mentions;

import android.text.SpannableStringBuilder;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Editable text with mention spans. */
public class MentionsEditable extends SpannableStringBuilder {
    public MentionsEditable(CharSequence text) {
        super(text);
    }

    /** The mention spans, in text order. */
    public List<MentionSpan> getMentionSpans() {
        MentionSpan[] spans = getSpans(0, length(), MentionSpan.class);
        Arrays.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return getSpanStart(a) - getSpanStart(b);
            }
        });
        return Arrays.asList(spans);
    }
}
