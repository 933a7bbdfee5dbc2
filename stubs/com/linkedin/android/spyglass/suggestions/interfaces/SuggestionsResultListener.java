// Stand-in for com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener (spyglass, not served by any registry).
package com.linkedin.android.spyglass.suggestions.interfaces;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;

/** Receives the suggestions found for a query. */
public interface SuggestionsResultListener {
    void onReceiveSuggestionsResult(SuggestionsResult result, String bucket);
}
