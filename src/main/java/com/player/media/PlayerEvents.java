/*
 * Numbered event codes 0 to 12, plus a dispatch method through which receivers take a code with a
 * url, a screen value and any extra objects.
 */
package com.player.media;

public interface PlayerEvents {
    int EVENT_CODE_0 = 0;
    int EVENT_CODE_1 = 1;
    int EVENT_CODE_2 = 2;
    int EVENT_CODE_3 = 3;
    int EVENT_CODE_4 = 4;
    int EVENT_CODE_5 = 5;
    int EVENT_CODE_6 = 6;
    int EVENT_CODE_7 = 7;
    int EVENT_CODE_8 = 8;

    int EVENT_CODE_9 = 9;

    int EVENT_CODE_10 = 10;
    int EVENT_CODE_11 = 11;

    int EVENT_CODE_12 = 12;

    void dispatchEvent(int code, String url, int screen, Object... objects);
}
