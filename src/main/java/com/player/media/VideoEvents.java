/*
 * Adds further numeric event codes to PlayerEvents; BaseVideoPlayer sends EVENT_107 through onInfo
 * when playback buffers again after starting.
 */
package com.player.media;

public interface VideoEvents extends PlayerEvents {

    int EVENT_101 = 101;
    int EVENT_102 = 102;
    int EVENT_103 = 103;
    int EVENT_105 = 105;
    int EVENT_106 = 106;
    int EVENT_107 = 107;
    int EVENT_108 = 108;
    int EVENT_109 = 109;

    int EVENT_20001 = 20001;
    int EVENT_20002 = 20002;
    int EVENT_20003 = 20003;
}
