package com.prirovel.mobile.verification;

/**
 * Measures the time since startTimeNs was set, in milliseconds.
 */
final class ElapsedTimer {
    volatile long startTimeNs = System.nanoTime();

    long getElapsedMs() {
        return (System.nanoTime() - startTimeNs) / 1_000_000L;
    }
}
