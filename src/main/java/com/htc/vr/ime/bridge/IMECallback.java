/*
 * Callback that receives one finished keyboard input as a result object.
 */
package com.htc.vr.ime.bridge;

public interface IMECallback {
   void onInputCompletedwithObject(InputResult result);
}
