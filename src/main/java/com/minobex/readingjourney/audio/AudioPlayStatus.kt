/*
 * OnAudioPlayListener.onPlayState reports these values together with the clip's url.
 */
package com.minobex.readingjourney.audio

/**
 * States of one audio url, from buffering through playing to its end or error.
 */
enum class AudioPlayStatus {
    Null, Buffer, BufferError, BufferComplete, Play, Pause, Stop, Complete, PlayError
}
