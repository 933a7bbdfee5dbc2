// Stand-in for com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer (spyglass, not served by any registry).
package com.linkedin.android.spyglass.tokenization.interfaces;

import android.text.Spanned;

/** Finds the query token that ends at the cursor. */
public interface Tokenizer {
    int findTokenStart(Spanned text, int cursor);

    boolean isValidMention(Spanned text, int start, int end);

    boolean isExplicitChar(char c);
}
