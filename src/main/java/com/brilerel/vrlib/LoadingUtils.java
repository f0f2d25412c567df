package com.brilerel.vrlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.FrameAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the loading screen of LoadingFragment: reads the loading settings (readSettings), lays out
 * the views (executeLayout) and starts the frame animation (setUpAnimation).
 */
public class LoadingUtils {
    // "0" turns the built-in loading screen off
    private static final String loadingEnableProp = "persist.pvr.loading.enable";
    // unset or "0": built-in loading art, "1": the app shows its own loading, other: none
    private static final String loadingTypeProp = "persist.pvr.loading.type";
    private static final String frameName = "pvr_loading_";
    private static final String backgroundName = "pvr_loading_bg";
    private static final int frameDuration = 100;

    private Context mContext;
    private boolean loadingEnable = false;
    private boolean picoLoading = false;
    private boolean userLoading = false;
    private RelativeLayout imagelayout = null;
    private FrameAnimation animation = null;

    public LoadingUtils(Context context) {
        mContext = context;
    }

    public void readSettings() {
        String enable = VRConfigUtils.getProp(loadingEnableProp);
        loadingEnable = !"0".equals(enable);
        String type = VRConfigUtils.getProp(loadingTypeProp);
        picoLoading = type == null || type.equals("0");
        userLoading = "1".equals(type);
    }

    /**
     * Returns the fragment's root: the given layout, with the loading layout over it when a
     * loading screen is shown.
     */
    public RelativeLayout executeLayout(FrameLayout frameLayout) {
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.addView(frameLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if ((loadingEnable && picoLoading) || userLoading) {
            imagelayout = new RelativeLayout(mContext);
            imagelayout.setBackgroundColor(Color.BLACK);
            layout.addView(imagelayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    /**
     * Puts the animation in the loading layout and starts it. The built-in art is the drawables
     * pvr_loading_bg and pvr_loading_0, 1, ...; with the app's own loading only the black layout
     * shows.
     */
    public void setUpAnimation() {
        if (imagelayout == null) {
            return;
        }
        Bitmap background = null;
        List<Bitmap> frames = new ArrayList<Bitmap>();
        if (loadingEnable && picoLoading) {
            background = loadDrawable(backgroundName);
            Bitmap frame;
            while ((frame = loadDrawable(frameName + frames.size())) != null) {
                frames.add(frame);
            }
        }
        animation = new FrameAnimation(mContext, background, frames.toArray(new Bitmap[0]), frameDuration);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imagelayout.addView(animation, params);
        animation.start();
    }

    private Bitmap loadDrawable(String name) {
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        if (id == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(mContext.getResources(), id);
    }

    /**
     * On resume: brings the loading layout back over the views the activity restored and restarts
     * the frames.
     */
    public void changeSurface() {
        imagelayout.bringToFront();
        animation.start();
    }

    public FrameAnimation getAnimation() {
        return animation;
    }

    public RelativeLayout getImagelayout() {
        return imagelayout;
    }

    public boolean isLoadingEnable() {
        return loadingEnable;
    }

    public boolean isPicoLoading() {
        return picoLoading;
    }

    public boolean isUserLoading() {
        return userLoading;
    }
}
