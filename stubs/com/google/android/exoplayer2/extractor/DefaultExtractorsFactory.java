// Stand-in for ExoPlayer 2.10's DefaultExtractorsFactory; a() is a setter whose name and constant argument the
// build folded away (not identified); the code discards its result (no-op).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
    public DefaultExtractorsFactory() {
    }

    public DefaultExtractorsFactory a() {
        return this;
    }
}
