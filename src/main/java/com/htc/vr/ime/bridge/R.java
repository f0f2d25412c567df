package com.htc.vr.ime.bridge;

public final class R {
    private R() {
    }
}
