// Stand-in for com.linkedin.android.spyglass.tokenization.impl.WordTokenizer (spyglass, not served by any registry).
package com.linkedin.android.spyglass.tokenization.impl;

import android.text.Spanned;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;

/**
 * Tokens are words: they start after a space or a mention and may begin with an explicit
 * character. An explicit token is a query at once; a plain word once it reaches the threshold.
 */
public class WordTokenizer implements Tokenizer {
    private final WordTokenizerConfig mConfig;

    public WordTokenizer(WordTokenizerConfig config) {
        mConfig = config;
    }

    @Override
    public int findTokenStart(Spanned text, int cursor) {
        int start = cursor;
        while (start > 0) {
            char c = text.charAt(start - 1);
            if (Character.isWhitespace(c)
                    || text.getSpans(start - 1, start, MentionSpan.class).length > 0) {
                break;
            }
            start--;
            if (isExplicitChar(c)) {
                break;
            }
        }
        return start;
    }

    @Override
    public boolean isValidMention(Spanned text, int start, int end) {
        if (end <= start) {
            return false;
        }
        if (isExplicitChar(text.charAt(start))) {
            return true;
        }
        return end - start >= mConfig.threshold;
    }

    @Override
    public boolean isExplicitChar(char c) {
        return mConfig.explicitChars.indexOf(c) >= 0;
    }
}
