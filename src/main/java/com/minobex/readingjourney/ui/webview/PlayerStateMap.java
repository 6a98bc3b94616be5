package com.minobex.readingjourney.ui.webview;

import c.y;

import com.minobex.readingjourney.player.PlayerState;

@y(a = 3, b = {1, 1, 15}, c = {1, 0, 3})
public final class PlayerStateMap {
    // Indexed by enum ordinal, so the case numbers stay correct if PlayerState is reordered.
    // States not assigned below read 0.
    public static final int[] $SwitchMap$com$minobex$readingjourney$player$PlayerState = new int[PlayerState.values().length];

    static {
        // The case numbers 1 to 7 follow this assignment order, not the enum declaration order.
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[PlayerState.Play.ordinal()] = 1;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[PlayerState.Stop.ordinal()] = 2;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[PlayerState.Pause.ordinal()] = 3;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[PlayerState.Complete.ordinal()] = 4;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[PlayerState.PlayError.ordinal()] = 5;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[PlayerState.BufferError.ordinal()] = 6;
        $SwitchMap$com$minobex$readingjourney$player$PlayerState[PlayerState.BufferComplete.ordinal()] = 7;
    }
}
