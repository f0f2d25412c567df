/*
 * Shows a loading layout with a frame animation, then switches the window's surface into VR mode
 * through PvrManager system-feature calls. onCreateView builds the layout and animation through
 * LoadingUtils and creates MyHandler. destroy posts message 1, which removes the animation and
 * sets VR mode and render orientation, while message 2 re-adds the image layout. onResume sets VR
 * mode itself when there is no animation, and PauseSurface returns to 2D at angle 0. Phone-HMD
 * mode skips these mode changes, and mContext must be an Activity because its window title is read
 * through a cast.
 */
package com.brilerel.vrlib;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prilevik.PvrManager;
import com.unity3d.player.FrameAnimation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoadingFragment extends Fragment {
    public static final String TAG = "LoadingFragment";

    /**
     * Set to getActivity() in onCreateView; every PvrManager call casts it to Activity for the
     * window title.
     */
    public Context mContext = null;
    public LoadingUtils loadingUtils = null;
    /**
     * Null until onCreateView, so destroy must not be called before it.
     */
    public Handler mHandler = null;

    /**
     * Cleared by message 1 after teardown. onResume, resumeSurface and message 1 all branch on
     * whether it is null.
     */
    private FrameAnimation animation = null;
    public RelativeLayout rl = null;
    private RelativeLayout imagelayout = null;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the thread
     * running onCreateView, so both messages run there.
     */
    public class MyHandler extends Handler {
        public MyHandler() {

        }

        /**
         * super.dispatchMessage runs any callback or handleMessage first; the switch on msg.what
         * runs after it.
         */
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    if (VRConfigUtils.isPhoneHmdMode()) {
                        Log.d(TAG, "LG Platform, do nothing");
                    } else {
                        // Teardown and VR setup happen only when the built-in loading screen is
                        // enabled, or when user loading is on.
                        if ((loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading()) || loadingUtils.isUserLoading()) {
                            if (animation != null) {
                                Log.d(TAG, "remove imagelayout");
                                animation.stop();
                                rl.removeView(imagelayout);
                                animation.bgrecyle();
                                animation = null;
                                // The VM is asked to collect once the animation is stopped,
                                // detached and bgrecyle has run.
                                System.gc();
                            } else {
                                Log.d(TAG, "msg 1 received, but animation is null.");
                            }

                            Log.i(TAG, "start vrmode");
                            // The first VR-mode value is "1," plus the bare window title; the
                            // later calls prefix the title with "SurfaceView--".
                            PvrManager.getInstance(mContext).setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "1," + ((Activity)mContext).getWindow().getAttributes().getTitle().toString());
                            int renderAngle = 0;
                            if (VRConfigUtils.isUseRenderAngle()) {
                                // Render-angle codes 0 to 3 map to 0, 90, 180 and 270 degrees; any
                                // other code leaves renderAngle at 0.
                                switch (VRConfigUtils.getRenderAngle()) {
                                    case 0:
                                        renderAngle = 0;
                                        break;
                                    case 1:
                                        renderAngle = 90;
                                        break;
                                    case 2:
                                        renderAngle = 180;
                                        break;
                                    case 3:
                                        renderAngle = 270;
                                        break;
                                }
                            }
                            else if (VRConfigUtils.getScreenSetupDirection() == 180) {
                                renderAngle = 180;
                            }
                            Log.d(TAG, "start ORIENTATION " + " " + renderAngle);

                            // The orientation is sent before the second VR-mode call, and both
                            // carry the "SurfaceView--" title.
                            PvrManager.getInstance(mContext).setSystemFeatures(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE, renderAngle + ",SurfaceView--" + ((Activity)mContext).getWindow().getAttributes().getTitle().toString());
                            PvrManager.getInstance(mContext).setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "1,SurfaceView--" + ((Activity)mContext).getWindow().getAttributes().getTitle().toString());
                            Log.d(TAG, " end vrmode");

                        }else {
                            Log.d(TAG, "finish");
                        }
                    }

                    break;
                // There is no break, so this falls into default, which only breaks.
                case 2:
                    if (loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading()) {
                        rl.addView(imagelayout);
                    }

                default:
                    break;
            }

        }

    }

    public void destroy() {
        // With a zero delay the teardown still runs later, on the handler's thread, not inside
        // this call.
        mHandler.sendEmptyMessageDelayed(1, 0);
    }

    /**
     * Invokes the context's AndroidThunkJava_DismissSplashScreen method by reflection.
     */
    public static void dismissSplashScreen(Context context) {
        // getMethod finds only public methods, inherited ones included. Each failure is printed
        // and swallowed, so a context without this method only logs a stack trace.
        Class<?> contextClass = context.getClass();
        try {
            Method method = contextClass.getMethod("AndroidThunkJava_DismissSplashScreen");
            method.invoke(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    //初始化加载页面布局
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readSettings must precede executeLayout and setUpAnimation must follow it. animation and
        // imagelayout are read only after setUpAnimation.
        mContext = this.getActivity();
        mHandler = new MyHandler();
        loadingUtils = new LoadingUtils(mContext);
        loadingUtils.readSettings();
        rl = loadingUtils.executeLayout(new FrameLayout(mContext));
        loadingUtils.setUpAnimation();

        // Cached here because message 1, onResume and resumeSurface read these fields, not
        // LoadingUtils.
        animation = loadingUtils.getAnimation();
        imagelayout = loadingUtils.getImagelayout();

        return rl;
    }

    @Override
    public void onResume() {
        super.onResume();

        // VR mode is set here only when no animation exists and the device is not VR9. With an
        // animation, the switch waits for message 1.
        if (animation == null && !VRConfigUtils.isVR9()) {
            //判断是否为手机hmd眼镜模式(lg平台).
            if (VRConfigUtils.isPhoneHmdMode()) {
                Log.d(TAG, "onResume, LG Platform, do nothing");
            }
            // set vr mode
            else {
                PvrManager.getInstance(mContext).setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "1,"+((Activity)mContext).getWindow().getAttributes().getTitle().toString());
                int renderAngle = 0;
                // Same angle mapping as message 1, except that the fallback branch here sets 0
                // explicitly.
                if (VRConfigUtils.isUseRenderAngle()) {
                    switch (VRConfigUtils.getRenderAngle()) {
                        case 0:
                            renderAngle = 0;
                            break;
                        case 1:
                            renderAngle = 90;
                            break;
                        case 2:
                            renderAngle = 180;
                            break;
                        case 3:
                            renderAngle = 270;
                            break;
                    }

                }
                else {
                    if (VRConfigUtils.getScreenSetupDirection() == 180) {
                        renderAngle = 180;
                    } else {
                        renderAngle = 0;
                    }
                }
                Log.d(TAG, "start seting ORIENTATION angle = " + renderAngle);
                PvrManager.getInstance(mContext).setSystemFeatures(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE, renderAngle + ",SurfaceView--"+((Activity)mContext).getWindow().getAttributes().getTitle().toString());
                PvrManager.getInstance(mContext).setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "1,SurfaceView--" + ((Activity)mContext).getWindow().getAttributes().getTitle().toString());
            }
        }


        // With an animation still showing, resuming only asks LoadingUtils to change the surface.
        if (animation != null) {
            Log.d(TAG, "onResume test");
            loadingUtils.changeSurface();
        }
    }

    /**
     * Undoes the VR setup: VR mode goes to 0 first, then orientation goes to 0. This happens only
     * when the built-in loading screen is enabled; user loading alone leaves the mode as it is.
     */
    public void PauseSurface() {
        if (VRConfigUtils.isPhoneHmdMode()) {
            Log.d(TAG, "PauseSurface, LG Platform, do nothing");
        } else {
            Log.d(TAG, " pause start setting vrmode 2d and ORIENTATION 0 ");
            //if loading is enabled, set 2d mode.
            if (loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading()) {
                PvrManager.getInstance(mContext).setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "0,SurfaceView--"+ ((Activity)mContext).getWindow().getAttributes().getTitle().toString());
                PvrManager.getInstance(mContext).setSystemFeatures(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE, "0,SurfaceView--"+ ((Activity)mContext).getWindow().getAttributes().getTitle().toString());
            }

            Log.d(TAG, " set vrmode 2d and ORIENTATION 0 end");
        }
    }

    public void resumeSurface() {
        // Draws black only while an animation exists and either the built-in loading or user
        // loading is active.
        if ((loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading() && animation != null) ||
                (animation != null && loadingUtils.isUserLoading())){
            animation.drawblack();
        }

    }

}
