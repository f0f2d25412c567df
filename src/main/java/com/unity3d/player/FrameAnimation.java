package com.unity3d.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loading animation: shows the frames one after another over the background bitmap, one frame
 * every duration ms, on the main thread, until stop.
 */
public class FrameAnimation extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap background;
    private Bitmap[] frames;
    private int duration;
    private int index = 0;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            setImageBitmap(frames[index]);
            index = (index + 1) % frames.length;
            handler.postDelayed(this, duration);
        }
    };

    public FrameAnimation(Context context, Bitmap background, Bitmap[] frames, int duration) {
        super(context);
        this.background = background;
        this.frames = frames;
        this.duration = duration;
        setScaleType(ScaleType.CENTER);
        if (background != null) {
            setBackground(new BitmapDrawable(context.getResources(), background));
        }
    }

    public void start() {
        handler.removeCallbacks(nextFrame);
        if (frames != null && frames.length > 0) {
            handler.post(nextFrame);
        }
    }

    public void stop() {
        handler.removeCallbacks(nextFrame);
    }

    /**
     * Frees the background and frame bitmaps; call after stop, once the view is off screen.
     */
    public void bgrecyle() {
        setBackground(null);
        setImageDrawable(null);
        if (background != null) {
            background.recycle();
            background = null;
        }
        if (frames != null) {
            for (Bitmap frame : frames) {
                frame.recycle();
            }
            frames = null;
        }
    }

    /**
     * Covers the background with black; the frames keep running over it.
     */
    public void drawblack() {
        setBackgroundColor(Color.BLACK);
    }
}
