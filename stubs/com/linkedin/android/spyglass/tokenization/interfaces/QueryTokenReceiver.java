// Stand-in for com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver (spyglass, not served by any registry).
package com.linkedin.android.spyglass.tokenization.interfaces;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

/** Is told of each query token typed; returns the buckets whose results it will send. */
public interface QueryTokenReceiver {
    List<String> onQueryReceived(QueryToken queryToken);
}
