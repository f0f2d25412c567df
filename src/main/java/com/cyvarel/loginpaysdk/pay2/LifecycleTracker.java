/*
 * Records the Activity that most recently went through create, start or resume, so PayManager can
 * hand out the top Activity without callers passing one in.
 */
package com.cyvarel.loginpaysdk.pay2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity生命周期追踪器
 */
class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * 当前生命周期中应用的顶部的Activity
     */
    Activity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pause, stop, save-state and destroy leave the field untouched, so it keeps the last Activity
     * that was created, started or resumed.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
