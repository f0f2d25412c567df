package com.htc.vr.ime.server;

/**
 * One keyboard request. The IME service returns its id with each text submitted for it.
 */
public class IMEParameter {
    public int id;

    public IMEParameter(int aId) {
        id = aId;
    }
}
