/*
 * A video view that drives and mirrors one shared ExoPlayer held by BaseVideoPlayer. prepareVideo
 * puts a fresh VideoTextureView into surfaceContainer and registers this view with PlayerManager.
 * The event methods then move the view through its states. Every state change goes through
 * setUiWitStateAndScreen, which cancels the progressUpdate loop on handler and restarts it while
 * playing or buffering. The seek bar works in percent of the duration. This class never assigns
 * handler or the views, so init must do so before any of these methods run.
 */
package com.player.explayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.player.media.BaseVideoPlayer;
import com.player.media.PlayerEvents;
import com.player.media.PlayerManager;
import com.player.media.VideoEvents;
import com.player.media.VideoTextureView;

import java.util.Locale;

/**
 * A video view over the shared player (BaseVideoPlayer): its state, the progress bar and times,
 * full screen, and the events it reports. Subclasses inflate their layout in init and assign the
 * views.
 */
public abstract class JCVideoPlayer extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * These are the state codes for currentState. setUiWitStateAndScreen changes the display only
     * for NORMAL, PREPARING, PLAYING, BUFFERING and AUTO_COMPLETE; the other codes are just
     * recorded.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /**
     * These are the values of currentScreen; enterFullscreen and exitFullscreen switch between
     * them.
     */
    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /** Whether a network video may play off Wi-Fi. */
    public static boolean mobileDataAllowed = false;

    /**
     * A value of -1 marks a view that has not been set up; setUp moves it to NORMAL.
     */
    public int currentState = -1;
    public int currentScreen = -1;
    public String url;
    /**
     * These values are passed unchanged to PlayerEvents.dispatchEvent with every event.
     */
    public Object[] objects;
    /** Where the video starts once prepared, in ms; 0 for the start. */
    public int seekToInAdvance = 0;

    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ViewGroup bottomContainer;
    public ViewGroup topContainer;
    public ViewGroup surfaceContainer;

    protected int screenWidth;
    protected int screenHeight;
    protected AudioManager audioManager;
    protected Handler handler;
    protected boolean changingVolume;
    /**
     * This is true while the user drags the seek bar, so progressUpdate leaves the bar alone and
     * the thumb does not jump back.
     */
    protected boolean changingPosition;

    /**
     * The surface is replaced on every prepareVideo and is sized by onVideoSizeChanged.
     */
    protected VideoTextureView textureView;
    private PlayerEvents playerEvents;

    /**
     * Polls the shared player every 300 ms on handler. A buffering state that the player reports
     * as playing again is switched to PLAYING, and that call reposts the loop, so this run
     * returns. Example: position 45000 and duration 180000 give progress 25 and the times 00:45
     * and 03:00.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            SimpleExoPlayer player = BaseVideoPlayer.getInstance().exoPlayer;
            // With no player the loop ends, and it restarts only on the next change to a playing
            // state.
            if (player == null) {
                return;
            }
            if (currentState == CURRENT_STATE_PLAYING_BUFFERING && player.isPlaying()) {
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
                return;
            }
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            // A positive duration is required, which guards the division while the length is still
            // unknown.
            if (!changingPosition && duration > 0) {
                progressBar.setProgress((int) (position * 100 / duration));
            }
            currentTimeView.setText(stringForTime(position));
            if (duration > 0) {
                totalTimeView.setText(stringForTime(duration));
            }
            handler.postDelayed(this, 300);
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        // init runs inside the superclass constructor, so a subclass's field initialisers have not
        // run yet when it executes.
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** Inflates the layout and assigns the views; runs from the constructor. */
    protected abstract void init(Context context);

    /**
     * Sets the video to play. The same url again keeps the view as it is.
     */
    public void setUp(String url, int screen, Object... objects) {
        // A null or empty url always resets the view. Only a repeated non-empty url is ignored,
        // which keeps the state, screen and objects as they were.
        if (!TextUtils.isEmpty(url) && TextUtils.equals(this.url, url)) {
            return;
        }
        this.url = url;
        this.objects = objects;
        this.currentScreen = screen;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        // Removing the callback before posting keeps repeated calls from stacking several polling
        // loops.
        handler.removeCallbacks(progressUpdate);
        switch (state) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_PREPARING:
                progressBar.setProgress(0);
                currentTimeView.setText(stringForTime(0));
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING:
                handler.post(progressUpdate);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                // Completion fills the bar. Polling is not restarted, so the times stay where the
                // last poll left them.
                progressBar.setProgress(100);
                break;
            default:
                break;
        }
    }

    public void setPlayerEvents(PlayerEvents playerEvents) {
        this.playerEvents = playerEvents;
    }

    public void sendEvent(int type) {
        // Nothing is sent without a listener or before a url is set.
        if (playerEvents != null && !TextUtils.isEmpty(url)) {
            playerEvents.dispatchEvent(type, url, currentScreen, objects);
        }
    }

    public void sendClickEvent(int type) {
        // Click events are reported exactly like other events.
        sendEvent(type);
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    public void playInNormal() {
        prepareVideo();
    }

    public void playInFullscreen() {
        enterFullscreen();
        prepareVideo();
    }

    /**
     * Puts a new surface into the view and has the shared player play the url into it.
     */
    protected void prepareVideo() {
        // Removing the old surface keeps only one texture view here, and index 0 places the new
        // one behind the container's other children.
        if (textureView != null) {
            surfaceContainer.removeView(textureView);
        }
        textureView = new VideoTextureView(getContext());
        surfaceContainer.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The state moves to PREPARING only after PlayerManager.prepare. onPrepared ignores every
        // other state, so it can then start playback.
        PlayerManager.prepare(this, textureView, url);
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
    }

    public void enterFullscreen() {
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        // Landscape is requested only when the context is an Activity itself; a wrapped context
        // leaves the orientation unchanged. Reapplying the current state refreshes the UI.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setUiWitStateAndScreen(currentState);
    }

    public void exitFullscreen() {
        currentScreen = SCREEN_LAYOUT_NORMAL;
        // Portrait is requested only when the context is an Activity itself.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setUiWitStateAndScreen(currentState);
    }

    /** Keeps the position reached for the given url. */
    public void saveProgress(Context context, String url) {
        // The position stored under the url key is that of the shared player, so the caller must
        // pass the url that is playing. Nothing is written when no player exists.
        SimpleExoPlayer player = BaseVideoPlayer.getInstance().exoPlayer;
        if (player != null) {
            context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit()
                    .putLong(url, player.getCurrentPosition()).apply();
        }
    }

    // ---- events of the shared player ----

    public void onPrepared() {
        // A late or repeated prepared event is ignored unless a prepareVideo is waiting.
        if (currentState != CURRENT_STATE_PREPARING) {
            return;
        }
        SimpleExoPlayer player = BaseVideoPlayer.getInstance().exoPlayer;
        // A pending start position is applied once and then cleared. For example, 30000 seeks to
        // 00:30 before the state becomes PLAYING, and a later prepare starts from 0.
        if (seekToInAdvance != 0 && player != null) {
            player.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        }
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    /** EVENT_107: the player is buffering; this comes on the player's thread. */
    public void onInfo(int what) {
        if (what == VideoEvents.EVENT_107) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The state is checked again when the post runs, so a change made in the
                    // meantime is not overwritten.
                    if (currentState == CURRENT_STATE_PLAYING) {
                        setUiWitStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING);
                    }
                }
            });
        }
    }

    public void onCompletion() {
        // The state changes before the event is sent, so a listener already sees AUTO_COMPLETE.
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        sendEvent(PlayerEvents.EVENT_CODE_6);
    }

    public void onError(int what, int extra, String message) {
        // Only the state is recorded, and the change stops the polling loop.
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    public void onVideoSizeChanged() {
        // With no surface yet this does nothing; otherwise the texture view re-measures to the new
        // aspect ratio.
        if (textureView != null) {
            textureView.setVideoSize(BaseVideoPlayer.getInstance().getVideoSize());
        }
    }

    // ---- the progress bar ----

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SimpleExoPlayer player = BaseVideoPlayer.getInstance().exoPlayer;
        if (fromUser && player != null) {
            // While the user drags, the time label previews the target. For example, progress 50
            // on a 240000 ms video shows 02:00.
            currentTimeView.setText(stringForTime(progress * player.getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        changingPosition = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        changingPosition = false;
        SimpleExoPlayer player = BaseVideoPlayer.getInstance().exoPlayer;
        // Seeking happens only on release, and only while playing or paused. A drag during
        // preparing, buffering or completion moves the thumb without seeking.
        if (player != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            player.seekTo(seekBar.getProgress() * player.getDuration() / 100);
        }
    }

    /**
     * Minutes do not roll over into hours, so 3725000 ms gives 62:05.
     */
    private static String stringForTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
