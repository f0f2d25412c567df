/*
 * Plain holder for one input submission: its id, its text and an error code.
 */
package com.htc.vr.ime.bridge;

public class InputResult {
    public int id ;
    public String inputContent;
    public int errorCode;
    public InputResult(int aId, String aInput, int aErrorCode) {
        id = aId;
        inputContent = aInput;
        errorCode = aErrorCode;
    }
}
