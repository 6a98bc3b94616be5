/*
 * Replaces a video's sound using mp4parser. muxAudio wraps a raw AAC file as a track, and
 * mergeVideo takes the sound tracks of another mp4. Both hand these to mux, which keeps only the
 * video tracks of videoPath, adds the sound and writes outputPath. Each public call reports once:
 * onError with the exception message on any failure, otherwise onSuccess after the file is written
 * and the sources are closed. All callers share the single instance's one listener.
 */
package com.player.mix.library.audio;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts new sound under a video: the video's picture tracks and the given sound go into a new mp4.
 * The listener hears the outcome on the calling thread.
 */
public class ShareHelper {

    private static ShareHelper instance;

    /**
     * There is one listener for every call, and setting it replaces the previous one.
     */
    private VideoMergeListener listener;

    public static ShareHelper getInstance() {
        if (instance == null) instance = new ShareHelper();
        return instance;
    }

    public void setListener(VideoMergeListener listener) {
        this.listener = listener;
    }

    /** The sound is an AAC stream in ADTS frames. */
    public void muxAudio(String aacPath, String videoPath, String outputPath) {
        // try-with-resources closes the AAC source only after mux returns, so it stays open for
        // the whole write.
        try (FileDataSourceImpl aac = new FileDataSourceImpl(aacPath)) {
            List<Track> sound = new ArrayList<>();
            sound.add(new AACTrackImpl(aac));
            mux(sound, videoPath, outputPath);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" instead of passing null on.
            if (listener != null) listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        // This is reached only when no exception escaped, so the listener never gets both
        // callbacks.
        if (listener != null) listener.onSuccess();
    }

    /** The sound is the sound tracks of another mp4. */
    public void mergeVideo(String audioPath, String videoPath, String outputPath) {
        try (FileDataSourceImpl audio = new FileDataSourceImpl(audioPath)) {
            List<Track> sound = new ArrayList<>();
            for (Track track : MovieCreator.build(audio).getTracks()) {
                // "soun" is the mp4 handler type of audio tracks. All of them are kept, and a file
                // without any adds no sound.
                if ("soun".equals(track.getHandler())) sound.add(track);
            }
            mux(sound, videoPath, outputPath);
        } catch (Exception e) {
            if (listener != null) listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        if (listener != null) listener.onSuccess();
    }

    private void mux(List<Track> sound, String videoPath, String outputPath) throws Exception {
        // The video's own sound is dropped because only "vide" tracks are copied, so the output
        // carries the given sound alone.
        try (FileDataSourceImpl video = new FileDataSourceImpl(videoPath)) {
            Movie movie = new Movie();
            for (Track track : MovieCreator.build(video).getTracks()) {
                if ("vide".equals(track.getHandler())) movie.addTrack(track);
            }
            for (Track track : sound) movie.addTrack(track);
            Container out = new DefaultMp4Builder().build(movie);
            // FileOutputStream replaces any existing file at outputPath, and writeContainer writes
            // the built boxes through its channel.
            try (FileOutputStream os = new FileOutputStream(outputPath)) {
                out.writeContainer(os.getChannel());
            }
        }
    }

    public interface VideoMergeListener {
        void onSuccess();

        void onError(String errorInfo);
    }
}
