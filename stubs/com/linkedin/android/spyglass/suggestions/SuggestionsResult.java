// Stand-in for com.linkedin.android.spyglass.suggestions.SuggestionsResult (spyglass, not served by any registry).
package com.linkedin.android.spyglass.suggestions;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

/** The suggestions found for a query. */
public class SuggestionsResult {
    private final List<? extends com.linkedin.android.spyglass.suggestions.interfaces.Suggestible> mSuggestions;

    public SuggestionsResult(QueryToken queryToken,
                             List<? extends com.linkedin.android.spyglass.suggestions.interfaces.Suggestible> suggestions) {
        mSuggestions = suggestions;
    }

    public List<? extends com.linkedin.android.spyglass.suggestions.interfaces.Suggestible> getSuggestions() {
        return mSuggestions;
    }
}
