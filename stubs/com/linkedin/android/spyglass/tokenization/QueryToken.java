// Stand-in for com.linkedin.android.spyglass.tokenization.QueryToken (spyglass, not served by any registry).
package com.linkedin.android.spyglass.tokenization;

/** The word being typed that may become a mention, e.g. "@ann" (explicit) or "ann". */
public class QueryToken {
    private final String mTokenString;
    private final char mExplicitChar;

    public QueryToken(String tokenString, char explicitChar) {
        mTokenString = tokenString;
        mExplicitChar = explicitChar;
    }

    /** The token without its explicit character. */
    public String getKeywords() {
        return isExplicit() ? mTokenString.substring(1) : mTokenString;
    }

    /** True when the token starts with an explicit character such as '@'. */
    public boolean isExplicit() {
        return mExplicitChar != 0;
    }
}
