/*
 * Callback contract for changes to the physical IPD and to the display refresh rate.
 */
package com.brilerel.vrlib;

public interface IPDListener {
    void onPhysicalIPDChanged(float ipd);

    void onDisplayRefreshRateChanged(float refreshRate);
}
