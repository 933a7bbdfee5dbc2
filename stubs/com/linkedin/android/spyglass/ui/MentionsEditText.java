// Stand-in for com.linkedin.android.spyglass.ui.MentionsEditText (spyglass, not served by any registry).
package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit text with mentions: the word typed at the cursor is handed to the query receiver as a
 * query token; a chosen item is put in as a mention span; a deletion that reaches a mention
 * removes it whole, or first shrinks it to its partial text when its delete style says so.
 * Mention watchers hear of each mention added and deleted.
 */
public class MentionsEditText extends AppCompatEditText {

    /** Is told when mentions are added to or removed from the text. */
    public interface MentionWatcher {
        void onMentionAdded(Mentionable mention, String text, int start, int end);

        void onMentionDeleted(Mentionable mention, String text, int start, int end);

        void onMentionPartiallyDeleted(Mentionable mention, String text, int start, int end);
    }

    private Tokenizer mTokenizer;
    private QueryTokenReceiver mQueryTokenReceiver;
    private SuggestionsVisibilityManager mSuggestionsVisibilityManager;
    private final List<MentionWatcher> mMentionWatchers = new ArrayList<>();
    private final List<MentionSpan> mTouchedSpans = new ArrayList<>();
    private final List<Integer> mTouchedStarts = new ArrayList<>();
    private boolean mDeleting;
    private boolean mBlockCompletion;

    public MentionsEditText(Context context) {
        super(context);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new MentionTextWatcher());
    }

    public void setTokenizer(Tokenizer tokenizer) {
        mTokenizer = tokenizer;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver receiver) {
        mQueryTokenReceiver = receiver;
    }

    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager manager) {
        mSuggestionsVisibilityManager = manager;
    }

    public void addMentionWatcher(MentionWatcher watcher) {
        if (!mMentionWatchers.contains(watcher)) {
            mMentionWatchers.add(watcher);
        }
    }

    /** A copy of the text with its mention spans. */
    public MentionsEditable getMentionsText() {
        // The library's edit text keeps a MentionsEditable as its own text and hands back that
        // same object, while this stub wraps getText() in a new MentionsEditable on each call.
        return new MentionsEditable(getText());
    }

    /** Puts the mention in place of the query token at the cursor. */
    public void insertMention(Mentionable mention) {
        Editable text = getText();
        int cursor = getSelectionStart() < 0 ? text.length() : getSelectionStart();
        int start = mTokenizer == null ? cursor : mTokenizer.findTokenStart(text, cursor);
        insertMention(mention, start, cursor);
    }

    /** Puts the mention at the cursor, leaving the text around it as it is. */
    public void insertMentionWithoutToken(Mentionable mention) {
        int cursor = getSelectionStart() < 0 ? getText().length() : getSelectionStart();
        insertMention(mention, cursor, cursor);
    }

    private void insertMention(Mentionable mention, int start, int end) {
        Editable text = getText();
        String mentionText = mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL);
        int mentionEnd = start + mentionText.length();
        mBlockCompletion = true;
        text.replace(start, end, mentionText);
        text.setSpan(new MentionSpan(mention), start, mentionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(mentionEnd);
        mBlockCompletion = false;
        for (MentionWatcher watcher : new ArrayList<>(mMentionWatchers)) {
            watcher.onMentionAdded(mention, text.toString(), start, mentionEnd);
        }
        if (mSuggestionsVisibilityManager != null) {
            mSuggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    private void onMentionsTouched(Editable text) {
        for (int i = mTouchedSpans.size() - 1; i >= 0; i--) {
            MentionSpan span = mTouchedSpans.get(i);
            Mentionable mention = span.getMention();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (start < 0) {
                start = end = Math.min(mTouchedStarts.get(i), text.length());
            } else if (!mDeleting) {
                // typed inside the mention: it is plain text now
                text.removeSpan(span);
            } else {
                String partial = mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL);
                text.removeSpan(span);
                if (mention.getDeleteStyle() == Mentionable.MentionDeleteStyle.PARTIAL_NAME_DELETE
                        && span.getDisplayMode() == Mentionable.MentionDisplayMode.FULL
                        && partial != null && !partial.isEmpty()) {
                    text.replace(start, end, partial);
                    span.setDisplayMode(Mentionable.MentionDisplayMode.PARTIAL);
                    text.setSpan(span, start, start + partial.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setSelection(start + partial.length());
                    for (MentionWatcher watcher : new ArrayList<>(mMentionWatchers)) {
                        watcher.onMentionPartiallyDeleted(mention, text.toString(), start, start + partial.length());
                    }
                    continue;
                }
                text.delete(start, end);
                setSelection(start);
            }
            for (MentionWatcher watcher : new ArrayList<>(mMentionWatchers)) {
                watcher.onMentionDeleted(mention, text.toString(), start, end);
            }
        }
        mTouchedSpans.clear();
        mTouchedStarts.clear();
    }

    private void queryAtCursor(Editable text) {
        int cursor = getSelectionStart();
        if (mTokenizer == null || mQueryTokenReceiver == null || cursor < 0) {
            return;
        }
        int start = mTokenizer.findTokenStart(text, cursor);
        if (mTokenizer.isValidMention(text, start, cursor)) {
            String token = text.subSequence(start, cursor).toString();
            char explicitChar = mTokenizer.isExplicitChar(token.charAt(0)) ? token.charAt(0) : 0;
            mQueryTokenReceiver.onQueryReceived(new QueryToken(token, explicitChar));
        } else if (mSuggestionsVisibilityManager != null) {
            mSuggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    private class MentionTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mBlockCompletion || !(s instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) s;
            mDeleting = count > 0;
            for (MentionSpan span : spanned.getSpans(start, start + count, MentionSpan.class)) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                boolean touched = count > 0 ? start < spanEnd && start + count > spanStart
                        : start > spanStart && start < spanEnd;
                if (touched) {
                    mTouchedSpans.add(span);
                    mTouchedStarts.add(spanStart);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mBlockCompletion) {
                return;
            }
            mBlockCompletion = true;
            try {
                onMentionsTouched(s);
            } finally {
                mBlockCompletion = false;
            }
            queryAtCursor(s);
        }
    }
}
