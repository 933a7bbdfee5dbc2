// Stand-in for com.linkedin.android.spyglass.suggestions.interfaces.Suggestible (spyglass, not served by any registry).
package com.linkedin.android.spyglass.suggestions.interfaces;

import android.os.Parcelable;

/** An item that can be offered as a suggestion. */
public interface Suggestible extends Parcelable {
    int getSuggestibleId();

    String getSuggestiblePrimaryText();
}
