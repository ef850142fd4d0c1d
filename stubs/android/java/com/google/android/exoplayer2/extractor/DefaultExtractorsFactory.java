/*
 * Stand-in for ExoPlayer's DefaultExtractorsFactory (for this project's runs under Robolectric):
 * handed to ExtractorMediaSource; nothing is extracted.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
