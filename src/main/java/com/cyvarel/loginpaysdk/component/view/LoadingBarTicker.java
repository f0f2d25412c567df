/*
 * Runnable that increments the shared bar's step counter, then re-applies it through setStep.
 */
package com.cyvarel.loginpaysdk.component.view;

class LoadingBarTicker implements Runnable {
    final LoadingBar bar;

    LoadingBarTicker(LoadingBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.step++;
        bar.setStep(bar.step);
    }
}
