// Stand-in for com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager (spyglass, not served by any registry).
package com.linkedin.android.spyglass.suggestions.interfaces;

/** Shows and hides the suggestions list. */
public interface SuggestionsVisibilityManager {
    void displaySuggestions(boolean display);

    boolean isDisplayingSuggestions();
}
