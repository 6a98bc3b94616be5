package com.minobex.readingjourney.ui.webview;

import kotlin.Metadata;

import com.minobex.readingjourney.audio.AudioPlayStatus;

@Metadata(k = 3, mv = {1, 1, 15}, bv = {1, 0, 3})
public final class PlayerStateMap {
    // Indexed by enum ordinal, so the case numbers stay correct if AudioPlayStatus is reordered.
    // States not assigned below read 0.
    public static final int[] CASE_BY_STATUS = new int[AudioPlayStatus.values().length];

    static {
        // The case numbers 1 to 7 follow this assignment order, not the enum declaration order.
        CASE_BY_STATUS[AudioPlayStatus.Play.ordinal()] = 1;
        CASE_BY_STATUS[AudioPlayStatus.Stop.ordinal()] = 2;
        CASE_BY_STATUS[AudioPlayStatus.Pause.ordinal()] = 3;
        CASE_BY_STATUS[AudioPlayStatus.Complete.ordinal()] = 4;
        CASE_BY_STATUS[AudioPlayStatus.PlayError.ordinal()] = 5;
        CASE_BY_STATUS[AudioPlayStatus.BufferError.ordinal()] = 6;
        CASE_BY_STATUS[AudioPlayStatus.BufferComplete.ordinal()] = 7;
    }
}
