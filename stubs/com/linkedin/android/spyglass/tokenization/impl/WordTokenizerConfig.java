// Stand-in for com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig (spyglass, not served by any registry).
package com.linkedin.android.spyglass.tokenization.impl;

/** Settings of a WordTokenizer: the explicit characters, and how long an implicit token must be. */
public class WordTokenizerConfig {
    public final String explicitChars;
    public final int threshold;

    private WordTokenizerConfig(String explicitChars, int threshold) {
        this.explicitChars = explicitChars;
        this.threshold = threshold;
    }

    public static class Builder {
        private String mExplicitChars = "@";
        private int mThreshold = 4;

        public Builder setExplicitChars(String explicitChars) {
            mExplicitChars = explicitChars;
            return this;
        }

        public Builder setThreshold(int threshold) {
            mThreshold = threshold;
            return this;
        }

        public WordTokenizerConfig build() {
            return new WordTokenizerConfig(mExplicitChars, mThreshold);
        }
    }
}
