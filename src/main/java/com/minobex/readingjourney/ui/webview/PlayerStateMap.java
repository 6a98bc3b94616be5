package com.minobex.readingjourney.ui.webview;

import kotlin.Metadata;

import com.minobex.readingjourney.audio.AudioPlayStatus;

@Metadata(k = 3, mv = {1, 1, 15}, bv = {1, 0, 3})
public final class PlayerStateMap {
    // Indexed by enum ordinal, so the case numbers stay correct if PlayerState is reordered.
    // States not assigned below read 0.
    public static final int[] $SwitchMap$com$minobex$readingjourney$player$PlayerState = new int[AudioPlayStatus.values().length];

    static {
        // The case numbers 1 to 7 follow this assignment order, not the enum declaration order.
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[AudioPlayStatus.Play.ordinal()] = 1;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[AudioPlayStatus.Stop.ordinal()] = 2;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[AudioPlayStatus.Pause.ordinal()] = 3;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[AudioPlayStatus.Complete.ordinal()] = 4;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[AudioPlayStatus.PlayError.ordinal()] = 5;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[AudioPlayStatus.BufferError.ordinal()] = 6;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[AudioPlayStatus.BufferComplete.ordinal()] = 7;
    }
}
