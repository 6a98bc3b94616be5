/*
 * A background AsyncTask with String parameters, Integer progress and no result. Subclasses
 * record, push audio to dataListener, report their state, and stop on requestStop. The setters
 * give them the sample rate and channel configuration.
 */
package com.sybelio.library.engine.recording;

import android.os.AsyncTask;

/**
 * A recording run in the background; the audio goes to the data listener.
 */
public abstract class RecordTask extends AsyncTask<String, Integer, Void> {

    public enum RecordStatus {Null, Start, Stop}

    /**
     * Protected so that subclasses write audio to it. After release() it is null, so each use must
     * check it first.
     */
    protected AudioDataListener dataListener;

    public void setDataListener(AudioDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public abstract void requestStop();

    /** No audio is handed on after this. */
    public void release() {
        dataListener = null;
    }

    public abstract RecordStatus getRecordStatus();

    public abstract void setSampleRate(int sampleRate);

    public abstract void setChannelConfig(int channelConfig);
}
