/*
 * Letterboxes the video. onMeasure takes the size the parent offers and shrinks one side so that
 * the width-to-height ratio matches the size given to setVideoSize.
 */
package com.player.media;

import android.content.Context;
import android.graphics.Point;
import android.view.TextureView;

/**
 * The surface the shared player draws into; it keeps the video's aspect ratio inside the space it
 * is given.
 */
public class VideoTextureView extends TextureView {
    private Point videoSize;

    public VideoTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(Point videoSize) {
        this.videoSize = videoSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a video size is known, or when a side is zero, the view takes the full offered
        // size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoSize != null && width > 0 && height > 0) {
            // Cross-multiplying compares the ratios without division. A video wider than the box
            // keeps the width and loses height; for example, 1920x1080 in a 1000x1000 box measures
            // 1000x562.
            if (videoSize.x * height > width * videoSize.y) {
                height = width * videoSize.y / videoSize.x;
            } else {
                width = height * videoSize.x / videoSize.y;
            }
        }
        setMeasuredDimension(width, height);
    }
}
